package geometry.projections;

/**
 * Holds no state; it is instantiated once as Point2.Companion.
 */
public final class PointCompanion {
    private PointCompanion() {
    }

    public PointCompanion(e.f.b.g_2 marker) {
        this();
    }
}
