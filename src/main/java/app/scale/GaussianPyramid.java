package app.scale;

import app.image.data.ImageData;

import image.colormodel.ColorModel;
import image.colormodel.internal.ResampleFilter;
import image.pyramid.ImagePyramid;

import java.util.Iterator;

/**
 * Пирамида изображений: последний уровень хранит уменьшенное изображение,
 * остальные уровни кодируются относительно уменьшенного изображения следующего уровня.
 */
public final class GaussianPyramid implements ImagePyramid
{
    /** Уровни пирамиды. */
    private final ImageData[] levels;

    /** Ширина и высота для каждого уровня. */
    private final int[] widths;
    private final int[] heights;

    /**
     * Восстановить изображение, начиная с последнего уровня.
     *
     * @param index Число восстанавливаемых уровней, от 1 до числа уровней.
     * @return Восстановленное изображение.
     */
    public ImageData buildLevel(int index)
    {
        if (index < 1 || index > levels.length)
            throw new IllegalArgumentException("Decode level must range from 1 to "+levels.length);
        ImageData prev = levels[levels.length-1];
        // The loop walks from the level below the top down to levels.length-index; index 1 runs no
        // steps and returns the stored top level as it is.
        for (int i = levels.length-1-1; i >= levels.length-index; i--)
            prev = factory.decodeResidual(levels[i], widths[i], heights[i], prev);
        return prev;
    }

    /** @return Изображение, восстановленное по всем уровням. */
    public ImageData buildLevel()
    {
        return buildLevel(levels.length);
    }

    /**
     * Восстановить уровень по восстановленному изображению следующего уровня.
     *
     * @param prev  Восстановленное изображение следующего уровня или null для последнего уровня.
     * @param index Номер уровня, начиная с 1.
     * @return Восстановленное изображение уровня.
     */
    public ImageData collapseLevel(ImageData prev, int index)
    {
        if (prev == null)
        {
            // Without a previous image only the top level can be returned, because every lower
            // level is a residual that needs the level above it.
            if (index != levels.length)
                throw new IllegalArgumentException("Invalid top level");
            return levels[levels.length-1];
        }
        if (index < 1)
            throw new IllegalArgumentException("level should be >=1");
        // The index counts from 1, so level n reads array slot n-1; there is no upper bound check
        // here beyond what the array access enforces.
        return factory.decodeResidual(levels[index-1], widths[index-1], heights[index-1], prev);
    }

    /** @return Сохранённое изображение уровня. */
    public ImageData getLevel(int index)
    {
        // The stored lower levels are residuals rather than full images; only the last slot holds
        // a full image.
        return levels[index];
    }

    /**
     * @return Ширина уровня.
     */
    public int getWidth(int index)
    {
        return widths[index];
    }

    /**
     * @return Высота уровня.
     */
    public int getHeight(int index)
    {
        return heights[index];
    }

    @Override
    public Iterator<ImageData> iterator()
    {
        return new LevelIterator(this);
    }

    /**
     * Пирамида изображений.
     *
     * @param refImage       Исходное изображение.
     * @param maxLevels      Максимальное число уровней построения.
     * @param requiredWidth  Ширина для первого уровня.
     * @param requiredHeight Высота для первого уровня.
     */
    public GaussianPyramid(ImageData refImage, int maxLevels, int requiredWidth, int requiredHeight)
    {
        if (refImage == null)
            throw new IllegalArgumentException("img");
        if (maxLevels < 0)
            throw new IllegalArgumentException("Max size should be >1");
        int w;
        int h;
        w = refImage.getWidth();
        h = refImage.getHeight();
        final int reqLevel = factory.minLevels(w, requiredWidth, h, requiredHeight);
        // A positive maxLevels caps the count; zero means no cap, so the count then comes entirely
        // from minLevels.
        final int count = 1 <= maxLevels && reqLevel >= maxLevels ? maxLevels : reqLevel;
        ImageData sourceImage = refImage;
        // Level sizes start from the required size rather than the source size, so the first level
        // is sampled to that size.
        int sourceWidth = requiredWidth;
        int sourceHeight = requiredHeight;
        widths = new int[count];
        heights = new int[count];
        // Преобразование через ядро и разностное изображение
        final ImageData[] myLevels = new ImageData[count];
        for (int idx = 0; idx < count; idx++)
        {
            ImageData level;
            if (idx == count-1)
            {
                widths[idx] = sourceWidth;
                heights[idx] = sourceHeight;
                // The last level keeps the reduced image itself instead of a residual, which gives
                // decoding its starting point.
                level = sourceImage;
            }
            else
            {
                final ImageData img = factory.downsample(
                    sourceImage, sourceWidth,
                    sourceHeight);
                level = factory.encodeResidual(
                    img, sourceImage, sourceWidth,
                    sourceHeight);
                widths[idx] = sourceWidth;
                heights[idx] = sourceHeight;
                // This order matters: the residual is taken against the current source before the
                // source is replaced by its reduced copy.
                sourceImage = img;
                // Each next level uses the halved size as computed by halfSize.
                sourceWidth = factory.halfSize(sourceWidth);
                sourceHeight = factory.halfSize(sourceHeight);
            }
            myLevels[idx] = level;
        }
        levels = myLevels;
    }

    /**
     * Пирамида изображений.
     *
     * @param width          Ширина создаваемого изображения.
     * @param height         Высота создаваемого изображения.
     * @param maxLevels      Максимальное число уровней построения.
     */
    public GaussianPyramid(int width, int height, int maxLevels)
    {
        // Zero as the required size is passed straight to minLevels and the resampler, and zero
        // and negative values get no check here.
        this(width, height, ColorModel.COLOR_RGB, maxLevels, 0, 0);
    }

    /**
     * Пирамида изображений.
     *
     * @param width          Ширина создаваемого изображения.
     * @param height         Высота создаваемого изображения.
     * @param requiredWidth  Ширина для первого уровня.
     * @param requiredHeight Высота для первого уровня.
     * @param requiredModel  Цветовая модель создаваемого изображения.
     * @param maxLevels      Максимальное число уровней построения.
     */
    public GaussianPyramid(int width, int height, ColorModel requiredModel, int maxLevels, int requiredWidth,
                           int requiredHeight)
    {
        this(factory.createImage(width, height, requiredModel), maxLevels, requiredWidth, requiredHeight);
    }

    /** Число уровней по умолчанию. */
    public static final int DEFAULT_LEVELS = 5;

    /** Ядро Гаусса 3x3. */
    public static final double[] kernel = {0.0625, 0.125, 0.0625, 0.125, 0.25, 0.125, 0.0625, 0.125, 0.0625};

    /** Фильтр масштабирования. */
    public static final ResampleFilter filter = ResampleFilter.Bilinear;

    /** Вспомогательные функции построения и восстановления уровней. */
    public static final ImageResampler factory = new ImageResampler();

    /** @return Уровни пирамиды. */
    public static ImageData[] getLevels(GaussianPyramid pyramid)
    {
        // This returns the internal array itself, so changing an entry changes the pyramid.
        return pyramid.levels;
    }

    /** @return Ядро сглаживания. */
    public static double[] getKernel()
    {
        // The shared array is returned without a copy, so writing to it changes the kernel for
        // every caller.
        return kernel;
    }

    /** @return Фильтр масштабирования. */
    public static ResampleFilter getFilter()
    {
        return filter;
    }
}
