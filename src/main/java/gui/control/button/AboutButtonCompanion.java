package gui.control.button;

/**
 * Holder type with no state or members of its own.
 */
public final class AboutButtonCompanion {
    private AboutButtonCompanion()
    {
    }

    /**
     * The argument is ignored; it only chooses this public constructor.
     */
    public AboutButtonCompanion(e.f.b.g_2 $constructor_marker)
    {
        this();
    }
}
