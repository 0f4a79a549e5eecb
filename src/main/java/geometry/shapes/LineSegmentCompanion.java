package geometry.shapes;

/**
 * Holds no state; it is instantiated once as LineSegment.Companion.
 */
public final class LineSegmentCompanion {
    private LineSegmentCompanion() {
    }

    public LineSegmentCompanion(e.f.b.g_2 marker) {
        this();
    }
}
