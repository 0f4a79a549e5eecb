/*
 * GRAY16 image holding one unsigned 16-bit sample per pixel in a row-major short array, addressed
 * through the base class's clamped index.
 */
package app.image.data;

import image.colormodel.ColorModel;
import kotlin.jvm.internal.Intrinsics;

public final class ShortGrayImageData extends BaseImageData {
    private final short[] pixels;

    @Override
    public int getSample(int x, int y) {
        int i = this.clampIndex(x, y);
        // The char mask 0xFFFF undoes sign extension, so samples read as 0..65535.
        return this.pixels[i] & '\uffff';
    }

    @Override
    public void setSample(int x, int y, int sample) {
        int i = this.clampIndex(x, y);
        // Only the low 16 bits are stored: 65537 is written as 1.
        this.pixels[i] = (short)sample;
    }

    @Override
    public int toArgb(int sample) {
        // Only the high byte survives for display: 0xABCD becomes 0xAB, then 0xFFABABAB once it is
        // copied into red, green and blue under full alpha.
        sample >>= 8;
        sample &= 255;
        int result = sample | PixelARGB.ALPHA_MASK | sample << 16 | sample << 8;
        return PixelARGB.argbOf(result);
    }

    public final short[] getPixels() {
        return this.pixels;
    }

    public ShortGrayImageData(int width, int height) {
        super(width, height, ColorModel.GRAY16);
        this.pixels = new short[height * width];
    }

    public ShortGrayImageData(int width, int height, short[] data) {
        super(width, height, ColorModel.GRAY16);
        Intrinsics.checkNotNullParameter(data, "data");
        if (!(width * height == data.length)) {
            String message = "Illegal array size".toString();
            throw new IllegalArgumentException(message);
        } else {
            this.pixels = data;
        }
    }
}
