package ransac2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A progressive sampler draws from a growing number of leading entries of sample set A,
 * gradually including more of them.
 */
final class ProgressiveSampler extends AbstractSampler {

    @Override
    public void drawSamples(final List samples) {
        Intrinsics.checkNotNullParameter(samples, "samples");

        // grow set of selected samples
        if (getIterationCount() > stepSize && currentCount < RansacEstimator.getSampleSetA(estimator).size()) {
            currentCount += 1;

            // Calculate the next growth step.
            final double previous = growthRatio;
            // With m=4 and currentCount 5 the ratio becomes 1*5/1 = 5, so the step grows quickly
            // at first.
            growthRatio = previous * currentCount / (currentCount - (double) poolStart);
            // Update the growth step size.
            stepSize = stepSize + (int) Math.ceil(growthRatio - previous);
        }
        // Fill in samples from sampleSetB.
        fillSamples(samples);
        // Fill in samples from the leading entries of sampleSetA.
        for (int s = estimator.getConfig().getModelSampleCount()-1; samples.size() < s; ) {
            final Object attempt = RansacEstimator.getSampleSetA(estimator).get(
                    RansacEstimator.getRandom().nextInt(currentCount-1));
            if (!samples.contains(attempt)) {
                samples.add(attempt);
            }
        }

        // The last slot takes the newest entry, so each sample includes the entry just admitted to
        // the pool.
        if (samples.size() < estimator.getConfig().getModelSampleCount()) {
            // only the current candidate
            samples.add(RansacEstimator.getSampleSetA(estimator).get(currentCount-1));
        }
    }

    public ProgressiveSampler(RansacEstimator estimator_) {
        super(estimator_);
        this.estimator = estimator_;
        // The pool starts at exactly the number of entries a sample takes from set A: the minimal
        // sample size less the entries set B gives, so that set A is tried from its first entry.
        this.poolStart = estimator.getConfig().getModelSampleCount()
                - Math.min(RansacEstimator.getSampleSetB(estimator).size(), estimator.getConfig().getMaxInlierSamples());
        this.currentCount = poolStart;
        this.stepSize = 1;
        this.growthRatio = 1;
    }

    final RansacEstimator estimator;

    /**
     * The number of entries of sampleSetA in each sample, and so the first pool size.
     */
    private final int poolStart;
    /**
     * The number of leading entries of sampleSetA that samples are drawn from.
     */
    private int currentCount;
    /**
     * The iteration count after which {@code currentCount} grows next.
     */
    private int stepSize;
    /**
     * The internal value used to update the step size.
     * Updated each time {@code currentCount} grows:
     *
     * <pre>
     * growthRatio <- growthRatio * n / (n - m)
     * </pre>
     *
     * where {@code n} is the new {@code currentCount} and {@code m} is {@code poolStart}, the number
     * of samples needed to fit the model that set B does not give.
     */
    private double growthRatio;

}
