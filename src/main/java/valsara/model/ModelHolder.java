package valsara.model;

/**
 * Holder with no state.
 */
public final class ModelHolder {
    private ModelHolder() {
    }

    public ModelHolder(e.f.b.g_2 marker) {
        this();
    }
}
