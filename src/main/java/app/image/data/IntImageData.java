/*
 * Int-per-pixel image for COLOR_ARGB and COLOR_RGB that stores packed ints row-major, with red,
 * green and blue in the low 24 bits. It also adds an integer luma estimate.
 */
package app.image.data;

import image.colormodel.ColorModel;
import kotlin.jvm.internal.Intrinsics;

public final class IntImageData extends BaseImageData {
    private final int[] pixels;

    @Override
    public int getSample(int x, int y) {
        int i = this.clampIndex(x, y);
        return this.pixels[i];
    }

    @Override
    public void setSample(int x, int y, int sample) {
        int i = this.clampIndex(x, y);
        this.pixels[i] = sample;
    }

    @Override
    public int toArgb(int sample) {
        // For COLOR_RGB any stored alpha is overridden with 255, so 0x00123456 becomes 0xFF123456;
        // COLOR_ARGB samples pass through unchanged.
        int result = this.getColorModel() == ColorModel.COLOR_ARGB ? sample : sample | PixelARGB.ALPHA_MASK;
        return PixelARGB.argbOf(result);
    }

    public final int getLuma(int x, int y) {
        // Alpha is masked off so that only the 24 color bits are weighted.
        int sample = this.getSample(x, y) & 16777215;
        int rs = 77 * (sample >> 16 & 255);
        int gs = 150 * (sample >> 8 & 255);
        int bs = 29 * (sample & 255);
        // The weights 77, 150 and 29 sum to 256, so the shift by 8 divides by that sum and keeps
        // the result in 0..255: white gives 255*256>>8 = 255, and pure red gives 19635>>8 = 76.
        return rs + gs + bs >> 8;
    }

    public final int[] getPixels() {
        return this.pixels;
    }

    public IntImageData(int width, int height, ColorModel cm) {
        super(width, height, cm);
        Intrinsics.checkNotNullParameter(cm, "cm");
        this.pixels = new int[height * width];
    }

    public IntImageData(int width, int height, ColorModel cm, int[] data) {
        super(width, height, cm);
        Intrinsics.checkNotNullParameter(cm, "cm");
        Intrinsics.checkNotNullParameter(data, "data");
        if (!(width * height == data.length)) {
            String message = "Illegal array size".toString();
            throw new IllegalArgumentException(message);
        } else {
            this.pixels = data;
        }
    }
}
