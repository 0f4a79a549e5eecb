/*
 * Holds no state; the public constructor ignores its marker argument and delegates to the private
 * constructor.
 */
package gui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AboutDialogCompanion
{
    private AboutDialogCompanion () {
        super();
    }

    public AboutDialogCompanion (final DefaultConstructorMarker marker) {
        this();
    }
}
