package ransac2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Abstract sampler used by {@link RansacEstimator} to select the samples used to estimate models.
 */
abstract class AbstractSampler implements Sampler {

    public final int getIterationCount() {
        return iterationCount;
    }

    @Override
    public boolean hasNext() {
        // Post-increment: the count rises even on the call that returns false.
        return iterationCount++ < maxIterations;
    }

    @Override
    public void update(final ModelScore validator) {
        Intrinsics.checkNotNullParameter(validator, "validator");
        // Update the number of iterations with the probability to select a
        // sample without outliers from a uniform distribution
        final double ratio = (double) validator.getSupport() / RansacEstimator.getAllSamples(estimator).size();
        updateMaxIterations(ratio);
    }

    /**
     * Updates maximum iterations according to given ratio.
     *
     * @param ratio the ratio of inliers to all samples
     */
    public final void updateMaxIterations(final double ratio) {

        final int maximumSampleCount = estimator.getConfig().getMaxInlierSamples();
        final int inlierSampleCount = Math.min(RansacEstimator.getSampleSetB(estimator).size(), maximumSampleCount);
        // Update the number of iterations with the probability to select a
        // sample without outliers from a uniform distribution
        // and upper bound the iteration count.
        maxIterations = (int) (logFailure / Math.log(1 - Math.pow(ratio, estimator.getConfig().getModelSampleCount() - inlierSampleCount))) + 1;
        // A ratio of 1 gives ln 0 and a result outside int range; both overflow and negatives
        // clamp to the maximum.
        if (maxIterations < 0 || maxIterations > RansacEstimator.MAX_ITERATIONS) {
            maxIterations = RansacEstimator.MAX_ITERATIONS;
        }
    }

    /**
     * Fills given list {@code samples} with randomly selected samples from the
     * "inliers" sampleSetB, up to the maximum number of inlier samples.
     *
     * @param samples list to fill in with randomly selected samples
     */
    public final void fillSamples(final List samples) {
        Intrinsics.checkNotNullParameter(samples, "samples");

        final int maximumSampleCount = estimator.getConfig().getMaxInlierSamples();
        final int inlierCount = RansacEstimator.getSampleSetB(estimator).size();
        // fill samples from inliers
        final int inliers = Math.min(inlierCount, maximumSampleCount);
        // Draws set B entries at random without duplicates until the limit is reached; an empty
        // set B draws none.
        while (samples.size() < inliers) {
            final Object attempt = RansacEstimator.getSampleSetB(estimator).get(
                    RansacEstimator.getRandom().nextInt(inlierCount));
            if (!samples.contains(attempt)) {
                samples.add(attempt);
            }
        }
    }

    AbstractSampler(RansacEstimator estimator_) {
        this.estimator  = estimator_;

        final double failure = 1 - RansacEstimator.getConfidence(estimator);
        logFailure = Math.log(failure);

        // The initial ratio assumes at least a minimal sample or all of set B are inliers.
        int initialSampleSize = Math.max(estimator.getConfig().getModelSampleCount(), RansacEstimator.getSampleSetB(estimator).size() );
        final double ratio = (double) initialSampleSize / RansacEstimator.getAllSamples(estimator).size();
        updateMaxIterations(ratio);
    }


    /**
     * {@code ln(1 - confidence)} calculated for the estimator.
     */
    private final double logFailure;
    private int maxIterations;
    private int iterationCount;
    final RansacEstimator estimator;

}
