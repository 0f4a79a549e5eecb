/*
 * Computes a padded size from a size, never returning less than 1.
 */
package valsara.blender;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaddingMath {
    /**
     * The sum simplifies to 8 * size - 4, so 1 gives 4 and 2 gives 12, while 0 or less gives 1.
     */
    public final int paddedSize(
            final int size)
    {
        return Math.max(1,
                size + 5 * (size - 1) + (2 * size + 1)
        );
    }
    private PaddingMath() {
        super();
    }

    public PaddingMath(final DefaultConstructorMarker marker) {
        this();
    }
}
