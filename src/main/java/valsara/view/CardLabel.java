/*
 * A clickable, opaque, hand-cursor label for the options dialog's card list, built from an
 * optional icon, text and tooltip. Clicks go to a CardClickListener holding its card, and
 * setSelectedStyle switches between the dialog's selection colors and its light colors.
 */
package valsara.view;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JLabel;

final class CardLabel extends JLabel {
    public final void setSelectedStyle(boolean selected) {
        setBackground(selected ? AppOptionsDialog.getSelectionColor() : AppOptionsDialog.getLightBackground());
        setForeground(selected ? AppOptionsDialog.getDarkTextColor() : AppOptionsDialog.getLightTextColor());
    }

    public CardLabel(AppOptionsDialog owner, Icon icon, String text, String tooltip, String card) {
        super();

        this.owner = owner;

        if (icon != null) {setIcon(icon);}
        if (text != null) {setText(text);}
        if (tooltip != null) {setToolTipText(tooltip);}

        setVerticalAlignment(JLabel.TOP);
        setVerticalTextPosition(JLabel.CENTER);
        setHorizontalAlignment(JLabel.LEFT);
        setOpaque(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new CardClickListener(this, card));
        setBorder(new javax.swing.border.EmptyBorder(2, 2, 2, 2));

        // Starts with the unselected colors; only a later setSelectedStyle(true) marks it as
        // selected.
        setSelectedStyle(false);
    }

    final AppOptionsDialog owner;
}
