/*
 * Rejects sample sets whose scale ratios or orientation differences spread too widely, and records
 * the midpoint of each range for later scoring. isValidSample resets both averages to NaN before
 * checking, so they hold values only after an accepted sample. Each call overwrites them, so a
 * score must read them before the next check. Subclasses supply the model fitting.
 */
package robust;

import kotlin.jvm.internal.Intrinsics;

import ransac2.ModelEstimator;

import java.util.List;

abstract public class ScaleOrientationFilter implements ModelEstimator {

    private final float scaleLimit;
    private final float orientationLimit;

    private float averageScale = Float.NaN;

    public final float getAverageScale() {
        return this.averageScale;
    }

    protected final void setAverageScale(float value) {
        this.averageScale = value;
    }

    private float averageOrientation = Float.NaN;

    public final float getAverageOrientation() {
        return this.averageOrientation;
    }

    protected final void setAverageOrientation(float value) {
        this.averageOrientation = value;
    }

    @Override
    public boolean isValidSample(List modelSamples) {
        Intrinsics.checkNotNullParameter(modelSamples, "modelSamples");

        float maxOri = Float.NEGATIVE_INFINITY;
        // Zero works as a starting maximum because scale ratios are positive, as
        // MatchingDescriptor requires.
        float maxScale = 0.0f;
        float minOri = Float.POSITIVE_INFINITY;
        float minScale = Float.POSITIVE_INFINITY;

        averageScale = Float.NaN;
        averageOrientation = Float.NaN;

        // An element that is not a MatchingDescriptor throws ClassCastException here.
        for (MatchingDescriptor descriptor : ((List<? extends MatchingDescriptor>) modelSamples)) {
            float scaleRatio = descriptor.getScale1() / descriptor.getScale2();

            if (scaleRatio < minScale) {
                minScale = scaleRatio;
            }
            if (scaleRatio > maxScale) {
                maxScale = scaleRatio;
            }

            // The spread is tested after each sample, so rejection can come early; ratios 0.8 and
            // 1.2 give 0.4/2.0 = 0.2, which passes the default limit of 0.6.
            if ((maxScale - minScale) / (maxScale + minScale) > scaleLimit) {
                return (false);
            }

            float angleDifference = descriptor.getOrientation1() - descriptor.getOrientation2();

            float orientation = angleDifference;
            // The difference lies in -2π..2π after normalization, so this folds it into -π..π and
            // one rotation gives one value whichever side of the wrap its angles lie.
            if (orientation > MatcherConfig.PI) {
                orientation -= MatcherConfig.TWO_PI;
            } else if (orientation < -MatcherConfig.PI) {
                orientation += MatcherConfig.TWO_PI;
            }
            if (orientation < minOri) {
                minOri = orientation;
            }
            if (orientation > maxOri) {
                maxOri = orientation;
            }

// If the angular difference is greater than the allowed model limits, the points are considered degenerated
            if (maxOri - minOri > orientationLimit) {
                return (false);
            }
        }

        // These are range midpoints, not means: orientations −0.1, 0.05 and 0.2 give 0.05. An
        // empty list returns true with an infinite scale and a NaN orientation.
        averageScale = ((maxScale + minScale) / 2.0f);
        averageOrientation = ((maxOri + minOri) / 2.0f);

        return (true);
    }

    public ScaleOrientationFilter(float scaleRange, float ori) {
        super();
        // Doubled because it bounds (max−min)/(max+min), which is half the spread relative to the
        // midpoint.
        this.scaleLimit = (scaleRange * 2.0f);
        this.orientationLimit = ori;

        // Negative or NaN ranges throw here, after the fields are already set.
        if (!(scaleRange >= 0)) {
            throw (new IllegalArgumentException("Scale limit should >=0".toString()));
        }
        if (!(orientationLimit >= 0)) {
            throw (new IllegalArgumentException("Orientation limit should >=0".toString()));
        }
    }


}
