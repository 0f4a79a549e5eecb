/*
 * Holds no state; its public constructor discards the marker and delegates privately.
 */
package gui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DialogBaseCompanion
{
	private DialogBaseCompanion () {
		super();
	}

	public DialogBaseCompanion (final DefaultConstructorMarker marker) {
		this();
	}
}
