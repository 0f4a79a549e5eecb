/*
 * Empty holder type whose only public constructor takes a marker and delegates to the private one.
 */
package geometry.projections;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LinearProjectionCompanion {
    private LinearProjectionCompanion() {
    }

    public LinearProjectionCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
