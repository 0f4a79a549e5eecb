/*
 * Holds no state; its public constructor ignores the marker and calls the private constructor.
 */
package gui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EulaDialogCompanion
{
	private EulaDialogCompanion () {
        super();
    }

	public EulaDialogCompanion (final DefaultConstructorMarker marker) {
        this();
    }
}
