package ransac;

import java.util.List;

import geometry.homography.HomographyRansac;

import ransac2.RansacEstimator;

/**
 * RANSAC-based fundamental matrix matcher implementation.
 *
 */
public final class FastRansac extends AbstractRansac
{
    /**
     * Perform RANSAC-based fundamental matrix matching.
     * @param matches[In] the matches between two images.
     * @param firstEstimation[In] should execute first estimation or retry.
     * @return the RANSAC estimator.
     */
    @Override
    public RansacEstimator estimate(List matches, float threshold, boolean firstEstimation)
    {
        // In adaptive mode, the matches are sorted best quality first for progressive sampling.
        if (isAdaptive())
            java.util.Collections.sort(matches);

        // The scaling by 1.0 leaves the threshold unchanged.
        return super.estimate(matches, threshold * 1.0f,
                firstEstimation);
    }

    @Override
    protected RansacEstimator createEstimator(float threshold)
    {
        // Builds a homography model with the given threshold and adaptive flag; 12 is passed
        // through unchanged.
        return new RansacEstimator(
                new HomographyRansac(threshold, isAdaptive(), 0.0f, 0.0f, 12, null),
                0.0f, 2, null);
    }

    /* construction */

    public FastRansac(boolean adaptive)
    {
        super(adaptive);
    }
}
