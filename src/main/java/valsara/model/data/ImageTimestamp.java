/*
 * Wraps a Picture as a no-argument function. invoke returns the date taken of the picture's file,
 * read through ImageUtils as a long.
 */
package valsara.model.data;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import valsara.image.ImageUtils;

final class ImageTimestamp extends Lambda implements Function0 {
    final Picture image;

    @Override
    final public Object invoke() {
        // The long is boxed to Long to fit the Object return type of Function0.
        return timestamp();
    }

    final public long timestamp() {
        return ImageUtils.INSTANCE.getDateTaken(this.image.getFile());
    }

    ImageTimestamp(Picture image) {
        super(0);
        this.image = image;
    }
}
