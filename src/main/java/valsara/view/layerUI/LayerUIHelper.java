/*
 * Empty final class with no fields; the marker constructor only delegates to the private one.
 */
package valsara.view.layerUI;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LayerUIHelper {
    private LayerUIHelper() {
    }

    public LayerUIHelper(DefaultConstructorMarker marker) {
        this();
    }
}
