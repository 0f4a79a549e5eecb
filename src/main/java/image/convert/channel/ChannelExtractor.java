package image.convert.channel;

/**
 * Интерфейс извлечения значения одной компоненты пикселя.
 */
public interface ChannelExtractor
{
    /** Извлечение в изображение float значения одной компоненты. */
    float extract(int v);
}
