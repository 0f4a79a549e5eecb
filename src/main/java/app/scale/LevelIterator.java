/*
 * Walks the pyramid's stored level array from index 0 onward, returning the residual levels first
 * and the reduced image last, without reconstructing any of them.
 */
package app.scale;

import app.image.data.ImageData;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LevelIterator implements Iterator<ImageData>
{
    final GaussianPyramid pyramid;

    @Override
    public boolean hasNext()
    {
        // Re-reads the array length on each call, and the cursor starts at 0, so a pyramid of 3
        // levels yields exactly 3 elements.
        return index < GaussianPyramid.getLevels(pyramid).length;
    }

    public ImageData nextLevel()
    {
        if (index >= GaussianPyramid.getLevels(pyramid).length)
            throw new NoSuchElementException();
        // Returns the current level, then advances; next() delegates here, so both methods move
        // one shared cursor.
        return GaussianPyramid.getLevels(pyramid)[index++];
    }

    @Override
    public ImageData next()
    {
        return nextLevel();
    }

    LevelIterator(GaussianPyramid pyramid)
    {
        this.pyramid = pyramid;
    }

    private int index;

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
