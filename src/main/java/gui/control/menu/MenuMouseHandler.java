/*
 * Mouse adapter that sends both press and release events, together with its ContextPopupTrigger
 * owner, to the static ContextPopupTrigger.handlePopupTriggerFor, so that handler sees both halves
 * of a click.
 */
package gui.control.menu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class MenuMouseHandler extends MouseAdapter {
    final ContextPopupTrigger owner;

    @Override
    public void mouseReleased(MouseEvent e) {
        ContextPopupTrigger.handlePopupTriggerFor(this.owner, e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ContextPopupTrigger.handlePopupTriggerFor(this.owner, e);
    }

    MenuMouseHandler(ContextPopupTrigger trigger) {
        super();
        this.owner = trigger;
    }
}
