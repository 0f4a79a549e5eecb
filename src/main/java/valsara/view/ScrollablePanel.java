/*
 * Makes a Swing panel inside a scroll pane take the viewport's width, so it scrolls only
 * vertically, in fixed 20-pixel steps. A block scroll moves by the visible extent less one unit
 * step.
 */
package valsara.view;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel that takes the width of its viewport and scrolls vertically only.
 */
public final class ScrollablePanel extends JPanel implements Scrollable {
    private static final long serialVersionUID = 1L;
    private static final int UNIT_INCREMENT = 20;

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return UNIT_INCREMENT;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A page step leaves 20 pixels of the previous view in sight, so a 300-pixel-high view
        // scrolls by 280.
        return orientation == SwingConstants.VERTICAL ? visibleRect.height - UNIT_INCREMENT
                : visibleRect.width - UNIT_INCREMENT;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
