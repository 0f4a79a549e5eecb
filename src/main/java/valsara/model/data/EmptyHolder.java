/*
 * Has no state; its public constructor takes a DefaultConstructorMarker.
 */
package valsara.model.data;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EmptyHolder {
    private EmptyHolder() {
    }

    public EmptyHolder(DefaultConstructorMarker marker) {
        this();
    }
}
