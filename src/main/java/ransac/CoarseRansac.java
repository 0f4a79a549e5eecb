package ransac;

import java.util.List;

import geometry.homography.HomographyRansac;

import ransac2.RansacEstimator;

/**
 * RANSAC-based fundamental matrix coarse matcher implementation.
 *
 */
public final class CoarseRansac extends AbstractRansac
{
    /**
     * Perform two passes of RANSAC-based homography matching.
     * @param matches[In] the matches between two sample images.
     * @param firstEstimation[In] the first estimation flag.
     * @return the RANSAC estimator.
     */
    @Override
    public RansacEstimator estimate(List matches, float threshold, boolean firstEstimation)
    {
        /* perform basic homographic match with loose threshold */
        RansacEstimator coarseRansac = new FastRansac(isAdaptive()).estimate(matches, scaleFactor * threshold, false);
        // The second pass uses the caller's threshold, five times tighter, and runs only on the
        // loose pass's inliers.
        if (coarseRansac != null)
            return super.estimate(coarseRansac.getBestInliers(), threshold * 1.0f, firstEstimation);
        else
            return null;
    }

    /**
     * Same homography estimator setup as FastRansac.
     */
    @Override
    protected RansacEstimator createEstimator(float threshold)
    {
        return new RansacEstimator(
                new HomographyRansac(threshold, isAdaptive(), 0.0f, 0.0f, 12, null),
                0.0f, 2, null);
    }

    /* class instance */

    /**
     * Scale factor over threshold for coarse matching.
     */
    private final static int scaleFactor = 5;

    /**
     * Built with a null marker, like the other companion singletons.
     */
    public final static CoarseRansacCompanion companion = new CoarseRansacCompanion(null);

    /* construction */

    public CoarseRansac(boolean adaptive)
    {
        super(adaptive);
    }
}
