package valsara.model;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.List;

import valsara.model.data.Picture;

/**
 * Read-only iterator over the file list of the match model, from startIndex up to the run's
 * exclusive endIndex.
 */
public final class ImageListIterator implements KMappedMarker, Iterator {

    private int cursor;
    final ImageMatchRunCoroutine iterable;
    final int startIndex;

    @Override
    public boolean hasNext() {
        // endIndex is read on every call, so a change to it during iteration changes where
        // iteration stops.
        return this.cursor < this.iterable.endIndex;
    }

    /**
     * No bounds check: calling it past hasNext either throws or returns an element beyond the
     * range.
     */
    public Picture nextImage() {
        List list = ImageMatchModel.getFileList(this.iterable.imageMatchModel);
        int index = this.cursor;
        this.cursor = index + 1;
        return (Picture) list.get(index);
    }

    @Override
    public Object next() {
        return nextImage();
    }

    ImageListIterator(ImageMatchRunCoroutine imageMatchRunCoroutine, int startIndex) {
        this.iterable = imageMatchRunCoroutine;
        this.startIndex = startIndex;
        this.cursor = this.startIndex;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
