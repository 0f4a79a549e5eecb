/*
 * Empty holder type, built only through the constructor that takes a DefaultConstructorMarker.
 */
package geometry.projections;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PointCompanion {
    private PointCompanion() {
    }

    public PointCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
