/*
 * Stateless holder; the public constructor ignores its DefaultConstructorMarker, and BaseButton
 * keeps one instance.
 */
package gui.control.button;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BaseButtonCompanion {
    private BaseButtonCompanion()
    {
    }

    public BaseButtonCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
