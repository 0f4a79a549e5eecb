/*
 * Returns the packed pixel int unchanged as a float, through one shared instance obtained via the
 * static holder.
 */
package image.convert.channel;

/**
 * Извлечение значения пикселя без преобразования (оттенок серого).
 */
public final class GrayChannel implements ChannelExtractor
{
    public static final GrayChannelHolder holder = new GrayChannelHolder();

    public final static class GrayChannelHolder
    {
        public final ChannelExtractor getChannel()
        {
            return GrayChannel.instance;
        }

        private GrayChannelHolder()
        {
        }
    }

    private static final ChannelExtractor instance = new GrayChannel();

    private GrayChannel()
    {
    }

    @Override
    public float extract(int v)
    {
        // Widening int to float is exact only up to 2^24, e.g. 255 becomes 255.0.
        return v;
    }
}
