/*
 * Draws samples uniformly: fillSamples first adds distinct random entries of set B, up to the
 * configured inlier limit, and then random entries of set A are added until the sample reaches the
 * model sample count.
 */
package ransac2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A sampler that completes each sample with uniformly drawn entries of sample set A.
 */
final class UniformSampler extends AbstractSampler {

    @Override
    public void drawSamples(final List samples) {
        Intrinsics.checkNotNullParameter(samples, "samples");

        // Fill in sampleSetB.
        fillSamples(samples);
        // Select sampleSetA.
        final int maximumSampleCount = estimator.getConfig().getModelSampleCount();
        final int limit = RansacEstimator.getSampleSetA(estimator).size();
        // For example, with a model sample count of 4 and two entries taken from set B, this loop
        // adds two distinct entries of set A.
        while (samples.size() < maximumSampleCount) {
            final Object attempt = RansacEstimator.getSampleSetA(estimator).get( RansacEstimator.getRandom().nextInt( limit ) );
            // A duplicate is drawn again, so the entries of a sample stay distinct.
            if (!samples.contains(attempt)) {
                samples.add(attempt);
            }
        }
    }

    public UniformSampler(RansacEstimator estimator_) {
        super(estimator_);
        this.estimator = estimator_;
    }

    final RansacEstimator estimator;
}
