package image.convert.channel;

/**
 * Извлечение в изображение цвета RGB(A) значения красной компоненты.
 */
public final class RedChannel implements ChannelExtractor
{
    public static final RedChannelHolder holder = new RedChannelHolder();

    public final static class RedChannelHolder
    {
        public final ChannelExtractor getChannel()
        {
            // Every holder call returns the one shared stateless instance, which is why the
            // constructor stays private.
            return RedChannel.instance;
        }

        private RedChannelHolder()
        {
        }
    }

    private static final ChannelExtractor instance = new RedChannel();

    private RedChannel()
    {
    }

    /** Извлечение в изображение float значения одной компоненты. */
    @Override
    public float extract(int v)
    {
        // The unsigned shift by 16 moves the red byte down; 0x123456 yields 0x12, which is 18.
        return v>>>16&0xFF;
    }
}
