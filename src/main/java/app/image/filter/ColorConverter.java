package app.image.filter;

import app.image.data.ImageData;
import app.image.data.ImageDataFactory;

import image.colormodel.ColorModel;

/**
 * Конвертер цветов (преобразует из цветового пространства исходного изображения
 * в заданную цветовую модель).
 */
public final class ColorConverter
{
    public ColorConverter(ColorModel colorModel)
    {
        if (colorModel == null)
            throw new IllegalArgumentException("colorModel");
        this.colorModel = colorModel;
    }

    /** Целевая цветовая модель. */
    private final ColorModel colorModel;

    /**
     * Перекодировать исходное изображение в изображение целевой цветовой модели.
     *
     * @param image Исходное изображение.
     * @return Конвертированное изображение (или исходное, если модель уже совпадает).
     */
    public ImageData convert(ImageData image)
    {
        if (image == null)
            throw new IllegalArgumentException("image");
        // The check compares references, so an equal but distinct model instance still goes
        // through the full per-pixel conversion.
        if (colorModel == image.getColorModel()) // Уже соответствует
            return image;
        final int width = image.getWidth(), height = image.getHeight();
        final ColorModel sourceColorModel = image.getColorModel();
        final ImageData result = ImageDataFactory.INSTANCE.create(width, height, colorModel);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                result.setSample(x, y, sourceColorModel.convertSample(image.getSample(x, y), colorModel));
        return result;
    }
}
