/*
 * Holds no state; the public constructor ignores its marker and delegates to the private
 * constructor.
 */
package gui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressDialogCompanion
{
	private ProgressDialogCompanion () {
		super();
	}

	public ProgressDialogCompanion (final DefaultConstructorMarker marker) {
		this();
	}
}
