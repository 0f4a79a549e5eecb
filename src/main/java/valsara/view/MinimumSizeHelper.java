/*
 * Computes a minimum layout size for a container from the smallest preferred width and the
 * smallest preferred height among its visible children, taken independently. It holds the
 * container's tree lock while reading the children, so the set cannot change mid-scan. Callers
 * reach it through the static minimumLayoutSize method with an instance, as WrapFlowLayout does.
 */
package valsara.view;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

@SuppressWarnings("unused")
public final class MinimumSizeHelper
{
    private final Dimension computeMinimumSize(Container target)
    {
        synchronized (target.getTreeLock()) {
            int minw = Integer.MAX_VALUE;
            int minh = Integer.MAX_VALUE;
            boolean gotone = false;
            int n = target.getComponentCount();

            for (int i = 0; i < n; ++i)
            {

                Component c = target.getComponent(i);

                Intrinsics.checkNotNullExpressionValue(c, "c");

                if (c.isVisible()) {
                    gotone = true;

                    Dimension d = c.getPreferredSize();

                    // Width and height can come from different children: sizes 100x40 and 60x80
                    // give 60x40. With no visible child the result is 0x0, not the initial maximum
                    // values.
                    minw = Math.min(minw, d.width);
                    minh = Math.min(minh, d.height);
                }
            }

            if (gotone) {
                return new Dimension(minw, minh);
            }

            return new Dimension(0, 0);
        }

    }

    private MinimumSizeHelper() {
    }

    public static final Dimension minimumLayoutSize(MinimumSizeHelper receiver, Container target) {
        return receiver.computeMinimumSize(target);
    }

    public MinimumSizeHelper(DefaultConstructorMarker marker) {
        this();
    }

}
