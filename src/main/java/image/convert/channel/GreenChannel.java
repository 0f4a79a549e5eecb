package image.convert.channel;

/**
 * Извлечение в изображение цвета RGB(A) значения зеленой компоненты.
 */
public final class GreenChannel implements ChannelExtractor
{
    public static final GreenChannelHolder holder = new GreenChannelHolder();

    public final static class GreenChannelHolder
    {
        public final ChannelExtractor getChannel()
        {
            // Every holder call returns the one shared stateless instance, which is why the
            // constructor stays private.
            return GreenChannel.instance;
        }

        private GreenChannelHolder()
        {
        }
    }

    private static final ChannelExtractor instance = new GreenChannel();

    private GreenChannel()
    {
    }

    /** Извлечение в изображение float значения одной компоненты. */
    @Override
    public float extract(int v)
    {
        // The shift by 8 moves the green byte down; 0x123456 yields 0x34, which is 52.
        return v>>>8&0xFF;
    }
}
