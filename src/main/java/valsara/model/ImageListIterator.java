package valsara.model;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.List;

import valsara.model.data.Picture;

/**
 * Read-only iterator over the file list of the match model, from startIndex up to the end of
 * the list.
 */
public final class ImageListIterator implements KMappedMarker, Iterator {

    private int cursor;
    final List<Picture> iterable;
    final int startIndex;

    @Override
    public boolean hasNext() {
        // The size is read on every call, so the iteration follows the list.
        return this.cursor < this.iterable.size();
    }

    /**
     * No bounds check: calling it past hasNext either throws or returns an element beyond the
     * range.
     */
    public Picture nextImage() {
        List list = this.iterable;
        int index = this.cursor;
        this.cursor = index + 1;
        return (Picture) list.get(index);
    }

    @Override
    public Object next() {
        return nextImage();
    }

    ImageListIterator(List<Picture> images, int startIndex) {
        this.iterable = images;
        this.startIndex = startIndex;
        this.cursor = this.startIndex;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
