package gui.control.button;

/**
 * Holder type with no state or members of its own.
 */
public final class BaseButtonCompanion {
    private BaseButtonCompanion()
    {
    }

    /**
     * The argument is ignored; it only chooses this public constructor.
     */
    public BaseButtonCompanion(e.f.b.g_2 $constructor_marker)
    {
        this();
    }
}
