package valsara.view.dialog;

/**
 * Holds no state; the marker argument below is never read.
 */
public final class DialogRegistry {
    private DialogRegistry() {
    }

    public DialogRegistry(e.f.b.g_2 marker) {
        this();
    }
}
