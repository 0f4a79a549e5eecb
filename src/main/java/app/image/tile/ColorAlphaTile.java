package app.image.tile;

import app.image.data.ImageData;
import app.image.data.ImageDataFactory;
import app.image.filter.ColorConverter;

import image.colormodel.ColorModel;

/**
 * Фрагмент изображения: цвет и прозрачность, со смещением.
 */
public final class ColorAlphaTile
{
    /**
     * Фрагмент изображения.
     *
     * @param img     Исходное изображение.
     * @param offsetX Смещение по X.
     * @param offsetY Смещение по Y.
     */
    public ColorAlphaTile(ImageData img, int offsetX, int offsetY)
    {
        if (img == null)
            throw new IllegalArgumentException("img");
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The colour image may be the very object passed in, when it is already in the RGB model,
        // so writes through setPixel then change the caller's image.
        colorImage = new ColorConverter(ColorModel.COLOR_RGB).convert(img);
        // The alpha image always starts as a fresh grey image of the same size, whatever
        // transparency the source had.
        alphaImage = ImageDataFactory.INSTANCE.create(img.getWidth(), img.getHeight(), ColorModel.GRAY8);
    }

    /** Изображение цвета обрабатываемой области. */
    private final ImageData colorImage;

    /** Изображение прозрачности обрабатываемой области. */
    private final ImageData alphaImage;

    /** @return Изображение цвета обрабатываемой области. */
    public ImageData getColorImage()
    {
        return colorImage;
    }

    /** @return Изображение прозрачности обрабатываемой области. */
    public ImageData getAlphaImage()
    {
        return alphaImage;
    }

    /** Создание фрагмента с новым изображением RGB заданного размера. */
    public ColorAlphaTile(int w, int h, int offsetX, int offsetY)
    {
        // The new image is already RGB, so the conversion in the main constructor returns it
        // without copying.
        this(ImageDataFactory.INSTANCE.create(w, h, ColorModel.COLOR_RGB), offsetX, offsetY);
    }

    /**
     * @return Ширина изображения.
     */
    public int getWidth()
    {
        return colorImage.getWidth();
    }

    /**
     * @return Высота изображения.
     */
    public int getHeight()
    {
        return colorImage.getHeight();
    }

    /**
     * Задать цвет и прозрачность пикселя.
     *
     * @param x     Координаты пикселя.
     * @param y     Координаты пикселя.
     * @param color Цвет пикселя.
     * @param alpha Прозрачность пикселя (используется младший байт).
     */
    public void setPixel(int x, int y, int color, int alpha)
    {
        // The colour is stored unmasked, so any alpha bits it carries are kept in the colour
        // image.
        colorImage.setSample(x, y, color);
        // Masking keeps the alpha within 0 to 255; passing 0x1FF stores 255.
        alphaImage.setSample(x, y, alpha&0xFF);
    }

    /** Смещение фрагмента. */
    private final int offsetX, offsetY;

    public int getOffsetX()
    {
        return offsetX;
    }

    public int getOffsetY()
    {
        return offsetY;
    }
}
