/*
 * Fires a named event on the action registry whenever the mouse is clicked on the component it is
 * attached to, passing its thumbnail's parameters.
 */
package valsara.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import eventbus.ActionRegistry;

@SuppressWarnings("unused")
public final class ActionClickListener extends MouseAdapter
{
	final ThumbComponent label;
    final String eventName;

	@Override
    public void mouseClicked(MouseEvent event) {
		ActionRegistry.Companion.fire(eventName, label.getBeanParams());
	}

	ActionClickListener(ThumbComponent label, String eventName) {
		this.label = label;
        this.eventName = eventName;
	}
}
