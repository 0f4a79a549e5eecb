/*
 * Creates the ImageData implementation that matches a ColorModel: GRAY8 uses bytes, GRAY16 uses
 * shorts, and COLOR_ARGB and COLOR_RGB share an int-backed container. One overload allocates a
 * fresh zeroed image. The three array overloads wrap caller data and accept only the color model
 * whose storage type matches the array.
 */
package app.image.data;

import image.colormodel.ColorModel;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDataFactory {
    public static final ImageDataFactory INSTANCE;

    public static ImageData create(int width, int height, ColorModel cm) {
        // A null model throws here before the switch; sizes are checked by the chosen constructor,
        // which throws IllegalArgumentException when width or height is not positive.
        Intrinsics.checkNotNullParameter(cm, "cm");
        switch(cm) {
        case GRAY8:
            return new ByteGrayImageData(width, height);
        case GRAY16:
            return new ShortGrayImageData(width, height);
        case COLOR_ARGB:
        case COLOR_RGB:
            return new IntImageData(width, height, cm);
        default:
            // Reached only by a ColorModel constant that is not listed in the cases.
            throw new NoWhenBranchMatchedException();
        }
    }

    public static ImageData create(ColorModel cm, int width, int height, byte[] data) {
        Intrinsics.checkNotNullParameter(cm, "cm");
        Intrinsics.checkNotNullParameter(data, "data");
        // Byte data fits only GRAY8. Any other listed model is treated as a programming error and
        // throws RuntimeException, and a length other than width*height throws
        // IllegalArgumentException.
        switch(cm) {
        case GRAY8:
            return new ByteGrayImageData(width, height, data);
        case GRAY16:
        case COLOR_ARGB:
        case COLOR_RGB:
            throw new RuntimeException("BUG: Invalid data type for ImageDataByte");
        default:
            throw new NoWhenBranchMatchedException();
        }
    }

    public static ImageData create(ColorModel cm, int width, int height, short[] data) {
        Intrinsics.checkNotNullParameter(cm, "cm");
        Intrinsics.checkNotNullParameter(data, "data");
        switch(cm) {
        case GRAY16:
            return new ShortGrayImageData(width, height, data);
        case GRAY8:
        case COLOR_ARGB:
        case COLOR_RGB:
            throw new RuntimeException("BUG: Invalid data type for ImageDataShort");
        default:
            throw new NoWhenBranchMatchedException();
        }
    }

    public static ImageData create(ColorModel cm, int width, int height, int[] data) {
        Intrinsics.checkNotNullParameter(cm, "cm");
        Intrinsics.checkNotNullParameter(data, "data");
        switch(cm) {
        case COLOR_ARGB:
        case COLOR_RGB:
            return new IntImageData(width, height, cm, data);
        case GRAY16:
        case GRAY8:
            throw new RuntimeException("BUG: Invalid data type for ImageDataInt");
        default:
            throw new NoWhenBranchMatchedException();
        }
    }

    private ImageDataFactory() {
        super();
    }

    static {
        INSTANCE = new ImageDataFactory();
    }
}
