/*
 * Turns a click on a card label into a tab-click dispatch that carries the label's card string and
 * is addressed to the label's owning options dialog.
 */
package valsara.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import eventbus.EventParams;

public final class CardClickListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
        AppOptionsDialog.getTabClickedKey().dispatch(label.owner, new EventParams().put("card", card));
    }

    CardClickListener(CardLabel label, String card) {
        this.label = label;
        this.card = card;
    }

    final CardLabel label;

    final String card;
}
