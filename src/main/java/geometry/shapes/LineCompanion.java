package geometry.shapes;

/**
 * Holds no state; it is instantiated once as Line.Companion.
 */
public final class LineCompanion {
    private LineCompanion() {
    }

    public LineCompanion(e.f.b.g_2 marker) {
        this();
    }
}
