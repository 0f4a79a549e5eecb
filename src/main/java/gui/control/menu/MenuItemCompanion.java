package gui.control.menu;

/**
 * Holder type with no state or members of its own.
 */
public final class MenuItemCompanion {
    private MenuItemCompanion()
    {
    }

    /**
     * The argument is ignored; it only chooses this public constructor.
     */
    public MenuItemCompanion(e.f.b.g_2 $constructor_marker)
    {
        this();
    }
}
