/*
 * Empty holder type, built only through the constructor that takes a DefaultConstructorMarker.
 */
package geometry.shapes;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LineSegmentCompanion {
    private LineSegmentCompanion() {
    }

    public LineSegmentCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
