/*
 * Stateless holder; the public constructor ignores its DefaultConstructorMarker, and
 * CheckBoxMenuItem keeps one instance.
 */
package gui.control.menu;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CheckBoxMenuItemCompanion {
    private CheckBoxMenuItemCompanion()
    {
    }

    public CheckBoxMenuItemCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
