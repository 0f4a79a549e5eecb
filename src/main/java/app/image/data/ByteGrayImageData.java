/*
 * GRAY8 image backed by one byte per pixel in row-major order, read and written through the base
 * class's clamped index.
 */
package app.image.data;

import image.colormodel.ColorModel;
import kotlin.jvm.internal.Intrinsics;

public final class ByteGrayImageData extends BaseImageData {
    private final byte[] pixels;

    @Override
    public int getSample(int x, int y) {
        int i = this.clampIndex(x, y);
        // Masking with 255 turns the signed byte back into 0..255, so a stored -1 reads as 255.
        return this.pixels[i] & 255;
    }

    @Override
    public void setSample(int x, int y, int sample) {
        int i = this.clampIndex(x, y);
        // Only the low 8 bits are kept: writing 300 stores 44.
        this.pixels[i] = (byte) sample;
    }

    @Override
    public int toArgb(int sample) {
        sample &= 255;
        // The gray value is copied into red, green and blue under full alpha: 0x80 gives
        // 0xFF808080.
        int result = sample | PixelARGB.ALPHA_MASK | sample << 16 | sample << 8;
        return PixelARGB.argbOf(result);
    }

    public final byte[] getPixels() {
        return this.pixels;
    }

    public ByteGrayImageData(int width, int height) {
        super(width, height, ColorModel.GRAY8);
        this.pixels = new byte[height * width];
    }

    public ByteGrayImageData(int width, int height, byte[] data) {
        super(width, height, ColorModel.GRAY8);
        Intrinsics.checkNotNullParameter(data, "data");
        if (!(width * height == data.length)) {
            String message = "Illegal array size".toString();
            throw new IllegalArgumentException(message);
        } else {
            // The caller's array is kept as is, so later writes through either reference show up
            // in both.
            this.pixels = data;
        }
    }
}
