/*
 * Stateless holder; the public constructor ignores its DefaultConstructorMarker, and StateButton
 * keeps one instance.
 */
package gui.control.button;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StateButtonCompanion {
    private StateButtonCompanion()
    {
    }

    public StateButtonCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
