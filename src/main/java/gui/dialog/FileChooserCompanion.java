/*
 * Holds no state; its public constructor drops the marker argument and delegates privately.
 */
package gui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FileChooserCompanion
{
    private FileChooserCompanion () {
        super();
    }

    public FileChooserCompanion (final DefaultConstructorMarker marker) {
        this();
    }
}
