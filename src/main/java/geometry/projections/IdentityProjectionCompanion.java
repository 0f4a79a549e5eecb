package geometry.projections;

/**
 * Gives access to the identity singleton.
 */
public final class IdentityProjectionCompanion {
    public IdentityProjection getInstance() {
        return IdentityProjection.getInstance();
    }

    private IdentityProjectionCompanion() {
    }

    public IdentityProjectionCompanion(e.f.b.g_2 marker) {
        this();
    }
}
