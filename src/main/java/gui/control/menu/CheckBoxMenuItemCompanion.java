package gui.control.menu;

/**
 * Holder type with no state or members of its own.
 */
public final class CheckBoxMenuItemCompanion {
    private CheckBoxMenuItemCompanion()
    {
    }

    /**
     * The argument is ignored; it only chooses this public constructor.
     */
    public CheckBoxMenuItemCompanion(e.f.b.g_2 $constructor_marker)
    {
        this();
    }
}
