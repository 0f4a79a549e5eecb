/*
 * Empty type without fields or methods; the marker constructor is the only way to create one.
 */
package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ModelHolder {
    private ModelHolder() {
    }

    public ModelHolder(DefaultConstructorMarker marker) {
        this();
    }
}
