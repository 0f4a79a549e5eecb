package valsara.view.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Base of the list cell renderers that paint their cell themselves: keeps the value and the
 * selected state of the cell being rendered and fills the background.
 */
public class ListItemRenderer extends JComponent implements ListCellRenderer<Object> {
    private static final long serialVersionUID = 1L;

    private Object value;
    private boolean selected;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        this.value = value;
        // A subclass may refuse the list's selection, so its cells never show as selected.
        this.selected = isSelected && canSelect();
        setBackground(computeBackground(list));
        setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        // One instance serves every cell, so value and selected always describe the cell rendered
        // last.
        return this;
    }

    /**
     * The value of the cell being rendered, null before the first cell.
     */
    public final Object getValue() {
        return value;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Overrides see the selected state after canSelect has been applied.
     */
    protected Color computeBackground(JList list) {
        return selected ? list.getSelectionBackground() : list.getBackground();
    }

    protected boolean canSelect() {
        return true;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // When not opaque nothing is filled, and the list's own background shows through.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
