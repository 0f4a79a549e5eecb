/*
 * Hands out the single LayerUI kept by RangeNumberField's nested layer UI class; it holds no
 * state, and its public constructor ignores its marker.
 */
package gui.control.form;
import kotlin.jvm.internal.DefaultConstructorMarker;

import javax.swing.plaf.LayerUI;

public final class RangeNumberFieldLayer {
    public final LayerUI getInstance() {
        return RangeNumberField.RangeNumberFieldLayerUI.getInstance();
    }

    private RangeNumberFieldLayer() {
    }

    public RangeNumberFieldLayer(DefaultConstructorMarker marker) {
        this();
    }
}
