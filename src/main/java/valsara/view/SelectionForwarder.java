/*
 * List selection listener that passes every selection event, checked only for null, to
 * MatchingPanel.handleSelection together with the panel it was built for.
 */
package valsara.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kotlin.jvm.internal.Intrinsics;

final class SelectionForwarder implements ListSelectionListener
{
	@Override
	public final void valueChanged(ListSelectionEvent it) {
		Intrinsics.checkExpressionValueIsNotNull(it, "it");
		MatchingPanel.handleSelection(this.owner, it);
	}
	
	SelectionForwarder(MatchingPanel matchingPanel)
	{
		this.owner = matchingPanel;
	}
	
	final MatchingPanel owner;
}
