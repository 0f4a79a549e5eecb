package gui.control.menu;

/**
 * Holder type with no state or members of its own.
 */
public final class MenuMouseHandlerCompanion {
    private MenuMouseHandlerCompanion()
    {
    }

    /**
     * The argument is ignored; it only chooses this public constructor.
     */
    public MenuMouseHandlerCompanion(e.f.b.g_2 $constructor_marker)
    {
        this();
    }
}
