package image.convert.channel;

/**
 * Извлечение в изображение цвета RGB(A) значения синей компоненты.
 */
public final class BlueChannel implements ChannelExtractor
{
    public static final BlueChannelHolder holder = new BlueChannelHolder();

    public static final class BlueChannelHolder
    {
        public final ChannelExtractor getChannel()
        {
            // Every holder call returns the one shared stateless instance, which is why the
            // constructor stays private.
            return BlueChannel.instance;
        }

        private BlueChannelHolder()
        {
        }
    }

    private static final ChannelExtractor instance = new BlueChannel();

    private BlueChannel()
    {
    }

    /** Извлечение в изображение float значения одной компоненты. */
    @Override
    public float extract(int v)
    {
        // Only the low byte is kept, so 0x123456 yields 0x56, which is 86, and the alpha and upper
        // bits are ignored.
        return v&0xFF;
    }
}
