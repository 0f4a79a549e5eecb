package valsara.model.data;
import kotlin.jvm.internal.Intrinsics;

import valsara.image.CopyOnWriteSortedSet;

/**
 * Sorted set of images that copies on write, ordered by the images' own comparison.
 */
public final class ImageArray extends CopyOnWriteSortedSet<Picture> {
    public ImageArray() {
        super(Picture.class);
    }

    /**
     * Instantiates a new Image array.
     *
     * @param images the images
     */
    public ImageArray(Picture[] images) {
        // The array is handed to the sorted set as its initial contents.
        super(images);
        Intrinsics.checkNotNullParameter(images, "images");
    }
}
