/*
 * Configures robust fundamental-matrix matching: the constructor converts the orientation limit
 * from degrees to radians and gives the base config an estimator built with the same limits, plus
 * a model factory as refiner. Sample counts come from the supplied sample algorithm. Scoring reads
 * the average scale and orientation that the estimator recorded in its last sample check. So
 * createScore works only after isValidSample has accepted a sample; otherwise both averages are
 * NaN and it throws.
 */
package fundamental;

import kotlin.jvm.internal.Intrinsics;

import app.fundamental.FundamentalMatrix;
import ransac2.ModelScore;
import ransac2.algorithm.SampleAlgorithm;
import robust.MatcherConfig;

import java.util.List;

public final class FundamentalMatcherConfig extends MatcherConfig {
    private final float scaleLimit;
    private final float orientationLimit;
    private final SampleAlgorithm algorithm;

    @Override
    public int getModelSampleCount() {
        return this.algorithm.getSampleCount();
    }

    @Override
    public int getMaxInlierSamples() {
        // One less than the model sample count, for example 7 when the algorithm needs 8.
        return this.algorithm.getSampleCount() - 1;
    }

    public ModelScore createScore(FundamentalMatrix model, List sampleSet) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(sampleSet, "sampleSet");

        float avgScale = this.getEstimator().getAverageScale();
        float avgOrientation = this.getEstimator().getAverageOrientation();

        if (Float.isNaN(avgScale)) {
            throw ((new IllegalArgumentException("Average scale not defined!".toString())));
        }
        if (Float.isNaN(avgOrientation)) {
            throw ((new IllegalArgumentException("Average orientation not defined".toString())));
        }
        return new ScoredSampleSet(model, sampleSet, this.getInlierThreshold(), avgScale, this.scaleLimit, avgOrientation, this.orientationLimit);
    }

    @Override
    public ModelScore getModelValidator(Object model, List sampleSet) {
        // A model that is not a FundamentalMatrix fails this cast with ClassCastException.
        return (this.createScore(((FundamentalMatrix) model), sampleSet));
    }
    
    public FundamentalMatcherConfig(float threshold, boolean symmetric, float scaleLimit, float orientationLimit, SampleAlgorithm algorithm) {
        // The conversion is written inline because fields cannot be set before super runs; for
        // example, 15 degrees becomes about 0.2618 radians.
        super(threshold, symmetric, new FundamentalMatrixEstimator(scaleLimit, orientationLimit * MatcherConfig.PI / 180.0f, algorithm), new FundamentalModelFactory());
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        this.algorithm = algorithm;
        this.scaleLimit = scaleLimit;
        // The same radian value the estimator got, so filtering and scoring share one orientation
        // bound.
        this.orientationLimit = orientationLimit * MatcherConfig.PI / 180.0f;
    }

    public FundamentalMatcherConfig(float threshold, SampleAlgorithm algo) {
        this(threshold, false, MatcherConfig.DEFAULT_SCALE_LIMIT, MatcherConfig.DEFAULT_ORIENTATION_LIMIT, algo);
        Intrinsics.checkNotNullParameter(algo, "algo");
    }
}
