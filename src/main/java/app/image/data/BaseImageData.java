/*
 * Base for the pixel containers: stores a fixed width, height and color model, and rejects
 * non-positive sizes. It turns any (x, y) into a row-major array index by clamping to the nearest
 * edge pixel, which subclasses use for every sample read and write.
 */
package app.image.data;

import image.colormodel.ColorModel;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseImageData implements ImageData {
    private final int width;
    private final int height;
    private final ColorModel colorModel;
    private final int maxX;
    private final int maxY;

    // Clamps (x, y) to the image bounds and returns the index into the row-major pixel array.
    public final int clampIndex(int x, int y) {
        // Out-of-range coordinates snap to the border rather than failing: for width 4 and height
        // 3, (-2, 5) gives maxY*width = 8, i.e. pixel (0, 2), and (5, 1) gives 1*4+3 = 7.
        return x < 0 ? (y < 0 ? 0 : (y >= this.height ? this.maxY * this.width : y * this.width)) : (x >= this.width ? (y < 0 ? this.maxX : (y >= this.height ? this.maxY * this.width + this.maxX : y * this.width + this.maxX)) : (y < 0 ? x : (y >= this.height ? this.maxY * this.width + x : y * this.width + x)));
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final ColorModel getColorModel() {
        return this.colorModel;
    }

    public BaseImageData(int width, int height, ColorModel imageColorModel) {
        super();
        Intrinsics.checkNotNullParameter(imageColorModel, "imageColorModel");
        this.width = width;
        this.height = height;
        this.colorModel = imageColorModel;
        // maxX and maxY are computed before the size check, but an object only exists once the
        // check passes, so both are then at least 0.
        this.maxX = this.width - 1;
        this.maxY = this.height - 1;
        if (!(this.width > 0 && this.height > 0)) {
            String message = "Image width or height should be >0.".toString();
            throw new IllegalArgumentException(message);
        }
    }
}
