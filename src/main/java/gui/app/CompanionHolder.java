package gui.app;

import e.f.b.g_2;

/**
 * Holds no state. The only public constructor takes a marker argument and ignores it.
 */
public final class CompanionHolder {
    private CompanionHolder() {
        super();
    }

    public CompanionHolder(g_2 marker) {
        this();
    }
}
