/*
 * Empty final class with no fields; the marker constructor only delegates to the private one.
 */
package valsara.view.dialog;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DialogRegistry {
    private DialogRegistry() {
    }

    public DialogRegistry(DefaultConstructorMarker marker) {
        this();
    }
}
