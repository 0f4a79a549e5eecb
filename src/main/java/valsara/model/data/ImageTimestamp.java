package valsara.model.data;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import valsara.image.ImageUtils;

/**
 * Lazy supplier returning the date the image was taken, read from its file.
 */
final class ImageTimestamp extends Lambda implements Function0 {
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
