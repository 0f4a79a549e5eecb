package valsara.view.layerUI;

import e.f.b.g_2;

/**
 * Holds no state; the marker argument below is never read.
 */
public final class LayerUIHelper {
    private LayerUIHelper() {
    }

    public LayerUIHelper(g_2 marker) {
        this();
    }
}
