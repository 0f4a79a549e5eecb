/*
 * Stateless holder; the public constructor ignores its DefaultConstructorMarker, and MenuItem
 * keeps one instance.
 */
package gui.control.menu;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MenuItemCompanion {
    private MenuItemCompanion()
    {
    }

    public MenuItemCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
