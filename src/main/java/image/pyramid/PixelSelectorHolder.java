package image.pyramid;

/** Объект-компаньон {@link PixelSelector}, хранящий экземпляр по умолчанию. */
public final class PixelSelectorHolder
{
    /**
     * The default selector is created once per class load and shared by every user of the holder.
     */
    private static final PixelSelector defaultSelector = new AcceptAllSelector();

    static final PixelSelectorHolder INSTANCE = new PixelSelectorHolder();

    /** @return Экземпляр по умолчанию. */
    public PixelSelector getDefaultSelector()
    {
        return defaultSelector;
    }

    private PixelSelectorHolder()
    {
    }
}
