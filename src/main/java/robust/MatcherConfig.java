/*
 * Base RANSAC configuration that holds the inlier threshold, a flag, the sample estimator and the
 * refiner, and exposes them through the RansacConfig getters. Subclasses supply sample counts and
 * scoring. The constants give radian values and defaults for scale and orientation limits.
 */
package robust;

import kotlin.jvm.internal.Intrinsics;

import ransac2.ModelEstimator;
import ransac2.ModelRefiner;
import ransac2.RansacConfig;

public abstract class MatcherConfig implements RansacConfig {
    private final float threshold;
    @Override
    public float getInlierThreshold() {
        return this.threshold;
    }

    private final boolean symmetric;
    /**
     * The symmetric constructor flag is what this reports as progressive.
     */
    @Override
    public boolean isProgressive() {
        return this.symmetric;
    }

    private final ScaleOrientationFilter estimator;
    /**
     * Typed as the filter so subclasses can read the averages it records.
     */
    public ScaleOrientationFilter getEstimator() {
        return (this.estimator);
    }
    @Override
    public ModelEstimator getModelEstimator() {
        return this.getEstimator();
    }

    private final ModelRefiner optimizer;
    @Override
    public ModelRefiner getRefiner() {
        return this.optimizer;
    }

    public MatcherConfig(float threshold, boolean symmetric, ScaleOrientationFilter estimator, ModelRefiner optimizer) {
        super();
        Intrinsics.checkNotNullParameter(estimator, "estimator");
        Intrinsics.checkNotNullParameter(optimizer, "optimizer");
        this.threshold = threshold;
        this.symmetric = symmetric;
        this.estimator = estimator;
        this.optimizer = optimizer;
    }

    // ~Math.PI
    public static final float PI = 3.1415927f;

    // ~2 * Math.PI
    public static final float TWO_PI = 6.2831855f;

    /**
     * A subclass passes this unchanged; ScaleOrientationFilter doubles it into a bound on relative
     * scale spread.
     */
    public static final float DEFAULT_SCALE_LIMIT = 0.3f;

    // ~15 degrees
    public static final float DEFAULT_ORIENTATION_LIMIT = 15.0f;

    /**
     * The companion holds no state.
     */
    public static final MatcherConfigCompanion Companion = new MatcherConfigCompanion(null);
}
