/*
 * A flow layout whose preferred size assumes the components wrap into rows at the container's
 * current width, and which reports the height those rows need. The minimum size is delegated to
 * MinimumSizeHelper. Both sizes read the children under the container's tree lock.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

@SuppressWarnings("unused")
final class WrapFlowLayout extends FlowLayout
{
    private static final long serialVersionUID = 3215558137994609003L;
    public static final MinimumSizeHelper Companion = new MinimumSizeHelper(null);

    @Override
    public Dimension minimumLayoutSize(Container target) {
        Intrinsics.checkNotNullParameter(target, "target");
        return MinimumSizeHelper.minimumLayoutSize(Companion, target);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        Intrinsics.checkNotNullParameter(target, "target");
        return computePreferredSize(target);
    }

    // Size needed when the components are wrapped into rows at the container's width
    private final Dimension computePreferredSize(Container target)
    {
        synchronized (target.getTreeLock()) {
            int hgap = getHgap();
            int vgap = getVgap();
            int w = target.getWidth();

            // A container that has not been sized yet has width 0; treating it as unbounded puts
            // every component in one row.
            if (w == 0) {
                w = Integer.MAX_VALUE;
            }

            Insets insets = target.getInsets();

            if (insets == null) {
                insets = new Insets(0, 0, 0, 0);
            }

            int reqdWidth = 0;
            // Room for components: the width minus the side insets and one hgap on each side.
            int maxwidth = w - (insets.left + insets.right + (hgap * 2));
            int n = target.getComponentCount();
            int y = insets.top + vgap;
            int rowWidth = 0;
            int rowHeight = 0;

            for (int i = 0; i < n; ++i) {
                Component c = target.getComponent(i);

                Intrinsics.checkNotNullExpressionValue(c, "c");

                if (c.isVisible())
                {
                    Dimension dim = c.getPreferredSize();

                    // The first component of a row is always placed, even if it is wider than
                    // maxwidth, so a row is never empty. Example: with maxwidth 300, hgap 5 and
                    // widths of 120, the second component brings rowWidth to 245. The third tests
                    // 245 + 120 = 365 > 300, so it starts a new row, and y grows by vgap plus the
                    // first row's height.
                    if ((rowWidth == 0) || ((rowWidth + dim.width) <= maxwidth)) {
                        if (rowWidth > 0) {
                            rowWidth += hgap;
                        }

                        rowWidth += dim.width;
                        rowHeight = Math.max(rowHeight, dim.height);
                    } else {
                        rowWidth = dim.width;
                        y += vgap + rowHeight;
                        rowHeight = dim.height;
                    }

                    reqdWidth = Math.max(reqdWidth, rowWidth);
                }
            }

            // Adds the last row's height and the bottom inset; y started at the top inset plus one
            // vgap, and no vgap is added below the last row.
            y += rowHeight;
            y += insets.bottom;
            // The width is the widest row plus side insets and the two outer hgaps taken off
            // maxwidth above, so a container of this width keeps the widest row on one line.
            return new Dimension((reqdWidth + insets.left) + insets.right + (hgap * 2), y);
        }

    }

    public WrapFlowLayout(int align) {
        super(align);
    }


}
