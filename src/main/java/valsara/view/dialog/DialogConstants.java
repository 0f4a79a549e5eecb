package valsara.view.dialog;

/**
 * Holds no state; instances only come through the public constructor below.
 */
public final class DialogConstants {
    private DialogConstants() {
    }

    /**
     * The argument is never read; it only delegates to the private constructor.
     */
    public DialogConstants(e.f.b.g_2 marker) {
        this();
    }
}
