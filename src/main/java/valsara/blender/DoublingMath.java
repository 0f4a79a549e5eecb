/*
 * Doubles a size and never returns less than 1.
 */
package valsara.blender;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DoublingMath {
    /**
     * A size of 0 or less gives 1; for example, 0 gives 1 and 3 gives 6.
     */
    public final int doubledSize(int size) {
        return Math.max(1, 2 * size);
    }

    private DoublingMath() {
        super();
    }

    public DoublingMath(final DefaultConstructorMarker marker) {
        this();
    }
}
