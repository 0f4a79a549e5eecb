/*
 * Selector that lets every value through, for ordinary, neighbor and border checks alike.
 */
package image.pyramid;

/** Пустой фильтр (все значения проходят). */
public final class AcceptAllSelector implements PixelSelector
{
    @Override
    public boolean accept(int value)
    {
        return true;
    }

    @Override
    public boolean acceptNeighbor(int value)
    {
        return true;
    }

    @Override
    public boolean acceptBorder(int value)
    {
        return true;
    }

    /**
     * Package-private, so instances are made only inside this package, as by the selector holder.
     */
    AcceptAllSelector() { }
}
