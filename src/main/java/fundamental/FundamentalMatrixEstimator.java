/*
 * Fits a fundamental matrix from exactly as many samples as the configured algorithm needs, after
 * the inherited scale and orientation check has passed. A list of the wrong size throws, while any
 * exception from FundamentalMatrix construction gives null, so callers must treat null as no
 * model.
 */
package fundamental;

import kotlin.jvm.internal.Intrinsics;

import app.fundamental.FundamentalMatrix;
import ransac2.algorithm.SampleAlgorithm;
import robust.ScaleOrientationFilter;

import java.util.List;

public final class FundamentalMatrixEstimator extends ScaleOrientationFilter {
    private final SampleAlgorithm algorithm;

    public FundamentalMatrix computeModel(List modelSamples) {
            Intrinsics.checkNotNullParameter(modelSamples, "modelSamples");

            // The count check comes first so that the wrong size raises an error rather than a
            // silent null.
            if (!(modelSamples.size() == this.algorithm.getSampleCount())) {
                throw (new IllegalArgumentException((((("A fundamental matrix needs " + this.algorithm.getSampleCount()) + " points for the ") + this.algorithm) + " algorithm.").toString()));
            }

            try {
                return new FundamentalMatrix(modelSamples);
            } catch (Exception e) {
                return null;
            }
    }

    @Override
    public Object fitModel(List list) {
        return (this.computeModel(list));
    }
    
    /**
     * The orientation limit arrives in radians; the scale limit is passed on unchanged and the
     * base class doubles it.
     */
    public FundamentalMatrixEstimator(float scaleLimit, float orientationLimit, SampleAlgorithm algorithm) {
        super(scaleLimit, orientationLimit);
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        this.algorithm = algorithm;
    }
}
