/*
 * identity returns its int argument unchanged; the class holds no state.
 */
package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PassThroughMapper {
    public final int identity(int value) {
        return value;
    }

    private PassThroughMapper() {
    }

    public PassThroughMapper(DefaultConstructorMarker marker) {
        this();
    }
}
