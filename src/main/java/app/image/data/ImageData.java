/*
 * Fixed-size pixel grid in one color model, read and written as int samples by coordinate and
 * convertible to ARGB.
 */
package app.image.data;

import image.colormodel.ColorModel;

public interface ImageData {
    int getWidth();

    int getHeight();

    ColorModel getColorModel();

    int toArgb(int sample);

    int getSample(int x, int y);

    void setSample(int x, int y, int sample);
}
