package valsara.model.data;

import valsara.image.ImageUtils;

/**
 * Lazy supplier returning the date the image was taken, read from its file.
 */
final class ImageTimestamp extends e.f.b.l implements e.f.a.a_2 {
    final ImageBean image;

    @Override
    final public Object a() {
        return timestamp();
    }

    final public long timestamp() {
        // The date is read from the file again on each call; nothing is cached here.
        return ImageUtils.INSTANCE.getDateTaken(this.image.getFile());
    }

    ImageTimestamp(ImageBean image) {
        super(0);
        this.image = image;
    }
}
