package gui.control.button;

/**
 * Holder type with no state or members of its own.
 */
public final class CancelButtonCompanion {
    private CancelButtonCompanion()
    {
    }

    /**
     * The argument is ignored; it only chooses this public constructor.
     */
    public CancelButtonCompanion(e.f.b.g_2 $constructor_marker)
    {
        this();
    }
}
