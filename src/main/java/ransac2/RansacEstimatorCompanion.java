/*
 * Holder with no fields or methods; the public constructor ignores its marker argument and calls
 * the private one.
 */
package ransac2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RansacEstimatorCompanion {
    private RansacEstimatorCompanion() {
    }

    public RansacEstimatorCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
