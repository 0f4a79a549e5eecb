package geometry.projections;

/**
 * Holds no state; it is instantiated once as LinearProjection.Companion.
 */
public final class LinearProjectionCompanion {
    private LinearProjectionCompanion() {
    }

    public LinearProjectionCompanion(e.f.b.g_2 marker) {
        this();
    }
}
