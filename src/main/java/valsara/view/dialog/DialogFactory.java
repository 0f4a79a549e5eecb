package valsara.view.dialog;

/**
 * Holds no state; the marker argument below is never read.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    public DialogFactory(e.f.b.g_2 marker) {
        this();
    }
}
