/*
 * Configures the robust matcher for homographies: four-pair samples, a HomographyEstimator built
 * with the scale and angle limits, and a HomographyModelFactory for refitting. Each candidate is
 * scored by computeConsensus, which reads the averages left in the estimator by sample checking
 * and passes them, with the limits, to ConsensusResult.
 */
package geometry.homography;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import geom.homography.PointProjection;
import ransac2.ModelScore;
import robust.MatcherConfig;
import robust.MatchingDescriptor;

import java.util.List;

public final class HomographyRansac extends MatcherConfig {

    private final float SCALE_LIMIT;
    private final float ANGLE_THRESHOLD_RAD;

    @Override
    public int getModelSampleCount() {
        return SAMPLE_SIZE;
    }

    @Override
    public int getMaxInlierSamples() {
        return 3;
    }

    public ModelScore computeConsensus(PointProjection model, List<MatchingDescriptor> sampleSet) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(sampleSet, "sampleSet");
        float averageScale = getEstimator().getAverageScale();
        float averageOrientation = getEstimator().getAverageOrientation();
        // Scoring works only after the estimator has set both averages; NaN means they were not
        // set, and the call throws.
        if (!(!Float.isNaN(averageScale))) {
            throw new IllegalArgumentException("Average scale not defined!".toString());
        }
        if (!(!Float.isNaN(averageOrientation))) {
            throw new IllegalArgumentException("Average orientation not defined".toString());
        }
        // The scale limit is passed as the scale tolerance, and the inlier threshold from
        // the superclass sets the pixel tolerance.
        return new ConsensusResult(model, sampleSet, getInlierThreshold(), averageScale, SCALE_LIMIT, averageOrientation, ANGLE_THRESHOLD_RAD);
    }

    @Override
    public ModelScore getModelValidator(Object o, List list) {
        return computeConsensus((PointProjection) o, list);
    }

    public HomographyRansac(float errorRatio, boolean computeInlierThreshold, float scaleLimit, float angleThresholdDeg) {
        super(errorRatio, computeInlierThreshold, new HomographyEstimator(scaleLimit, angleThresholdDeg * PI / 180), new HomographyModelFactory());
        SCALE_LIMIT = scaleLimit;
        // Stored in radians, matching what the estimator receives: 30 degrees becomes about
        // 0.5236.
        ANGLE_THRESHOLD_RAD = angleThresholdDeg * PI / 180;
    }

    public static final int SAMPLE_SIZE = 4;

    public static final HomographyRansacDefaults DEFAULTS = new HomographyRansacDefaults(null);

    // Each set bit of the mask replaces the matching argument with its default value.
    public HomographyRansac(float errorRatio, boolean computeInlierThreshold, float scaleLimit, float angleThresholdDeg, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 forces computeInlierThreshold to false, bits 4 and 8 pick the default limits, and
        // errorRatio is always taken as given; the default angle still goes through the degree
        // conversion of the main constructor.
        this(errorRatio, ((i & 2) != 0 ? false : computeInlierThreshold), ((i & 4) != 0 ? DEFAULT_SCALE_LIMIT : scaleLimit), ((i & 8) != 0 ? DEFAULT_ORIENTATION_LIMIT : angleThresholdDeg));
    }

}
