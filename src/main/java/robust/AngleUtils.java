/*
 * Wraps an angle into −π..π by repeated 2π steps, so a finite angle several turns out still lands
 * in range; the static helper calls it on a given instance.
 */
package robust;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AngleUtils {
    private final float wrapAngle(float angle) {
        float newAngle = angle;
        // For example, 7.0 becomes about 0.717 after one subtraction.
        while (newAngle > MatcherConfig.PI) {
            newAngle -= MatcherConfig.TWO_PI;
        }
        while (newAngle < -MatcherConfig.PI) {
            newAngle += MatcherConfig.TWO_PI;
        }
        return (newAngle);
    }
    
    private AngleUtils() {}

    public static final float normalizeAngle(AngleUtils p, float angle) { return p.wrapAngle(angle); }

    public AngleUtils(DefaultConstructorMarker marker) {
        this();
    }
}
