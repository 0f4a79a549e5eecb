/*
 * Accessor whose getInstance forwards to IdentityProjection.getInstance, so both paths return the
 * same singleton.
 */
package geometry.projections;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IdentityProjectionCompanion {
    public IdentityProjection getInstance() {
        return IdentityProjection.getInstance();
    }

    private IdentityProjectionCompanion() {
    }

    public IdentityProjectionCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
