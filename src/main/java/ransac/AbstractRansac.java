package ransac;

import java.util.List;

import org.slf4j.LoggerFactory;

import ransac2.RansacEstimator;

/**
 * Base class for RANSAC-based fundamental matrix matching.
 *
 */
public abstract class AbstractRansac
{
    /**
     * Create algorithm variant of RANSAC estimator.
     * @param threshold[In] the matching threshold.
     */
    protected abstract RansacEstimator createEstimator(float threshold);

    /**
     * Perform constrained RANSAC estimation that is valid only for a minimum number of inliers.
     * @param matches[In] the matches to perform RANSAC on.
     * @param threshold[In] the initial matching threshold.
     * @param firstEstimation[In] the flag of first estimation performed.
     * @return the final RANSAC estimator.
     */
    public RansacEstimator estimate(List matches, float threshold, boolean firstEstimation)
    {
        // At most one retry is allowed, with the threshold doubled.
        boolean securityRetry = false;
        float baseThreshold = threshold;

        do {
            RansacEstimator ransacEstimator = createEstimator(baseThreshold);
            // A fresh estimator is built on each pass because the threshold may have changed.
            ransacEstimator.addSampleSetA(matches);

            try {
                ransacEstimator.estimate();

                if (ransacEstimator.getBestModel() != null) {
                    int modelSampleCount = ransacEstimator.getConfig().getModelSampleCount();
                    // The required support is twice the model's sample count; for example, a
                    // sample count of 4 needs 8. A first estimation also adds 20% of the match
                    // count, so 100 matches make it 28.
                    int inliersCount = modelSampleCount * 2;
                    if (firstEstimation)
                        inliersCount += (int) (bonusRatio * matches.size());
                    int bestSupport = ransacEstimator.getBestSupport();

                    // Support below half the requirement ends the attempt, since a larger
                    // threshold would not be expected to recover it.
                    if (bestSupport < inliersCount * shrinkFactor)
                        break;

                    // Support between half and the full requirement earns one retry with a doubled
                    // threshold; a second shortfall returns null.
                    if (bestSupport < inliersCount) {
                        if (securityRetry)
                            break;
                        securityRetry = true;
                        baseThreshold *= growFactor;
                    } else
                        return ransacEstimator;
                } else
                    break;
            } catch (Exception ex) {
                // Any estimation exception is logged and the method returns null rather than
                // throwing.
                LoggerFactory.getLogger(AbstractRansac.class).warn("Error in RANSAC:", ex);
                break;
            }
        } while (true);

        return null;
    }

    /* instance properties */

    private final boolean adaptive;

    /**
     * Flag that adaptive mode is active.
     */
    public final boolean isAdaptive()
    {
        return adaptive;
    }

    /* class properties */

    /**
     * Unit scale to perform pixel value operations.
     */
    public final static float unitScale = 1.0f;

    /**
     * Epsilon of scale into unit scale factor.
     */
    public final static float scaleEpsilon = 0.0001f;

    /**
     * Ration that is added to provide confidence for matching.
     */
    private final static float bonusRatio = 0.2f;

    /* factor to grow threshold on RANSAC error. */
    private final static float growFactor = 2.0f;

    /* fraction of the required inliers below which the estimation is abandoned. */
    private final static float shrinkFactor = 0.5f;

    /* construction */

    /**
     * Construct RANSAC base class for RANSAC-based algorithms.
     * @param adaptive[In] the flag that adaptive mode is active.
     */
    public AbstractRansac(boolean adaptive)
    {
        this.adaptive = adaptive;
    }

    /**
     * Built with a null marker, like the other companion singletons.
     */
    public final static AbstractRansacCompanion companion = new AbstractRansacCompanion(null);
}
