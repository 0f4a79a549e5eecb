/*
 * Draws the heading rows of a table in bold over a light background, which comes from the look and
 * feel when it defines one.
 */
package valsara.view.imageinfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the "*** heading ***" rows of the file information table in bold on a shaded
 * background.
 */
final class HeadingRowRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Passing false for selection and focus makes heading cells look the same whether they are
        // selected or not.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setFont(table.getFont().deriveFont(Font.BOLD));
        Object background = UIManager.get("AppLightBackground");
        // A missing entry, or one that is not a colour, falls back to a fixed colour.
        setBackground(background instanceof Color ? (Color) background : new Color(0xDD, 0xE4, 0xEE));
        return this;
    }
}
