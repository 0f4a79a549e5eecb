/*
 * Holder with no fields or methods; the public constructor ignores its marker argument and calls
 * the private one.
 */
package gui.control.form;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntFieldCompanion {
    private IntFieldCompanion() {
    }

    public IntFieldCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
