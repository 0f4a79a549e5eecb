/*
 * Gives one shared extractor, reachable only through the static holder, that reads the top byte of
 * a packed ARGB int as a float.
 */
package image.convert.channel;

/**
 * Извлечение из цвета ARGB значения альфа-компоненты.
 */
public final class AlphaChannel implements ChannelExtractor
{
    public static final AlphaChannelHolder holder = new AlphaChannelHolder();

    public static final class AlphaChannelHolder
    {
        public final ChannelExtractor getChannel()
        {
            return AlphaChannel.instance;
        }

        private AlphaChannelHolder()
        {
        }
    }

    private static final ChannelExtractor instance = new AlphaChannel();

    private AlphaChannel()
    {
    }

    /** Извлечение в изображение float значения одной компоненты. */
    @Override
    public float extract(int v)
    {
        // The unsigned shift keeps the result in 0..255, e.g. 0x80FF0000 gives 128.
        return v>>>24&0xFF;
    }

}
