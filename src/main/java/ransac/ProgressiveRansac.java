package ransac;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import fundamental.FundamentalMatcherConfig;

import ransac2.RansacEstimator;
import ransac2.algorithm.SampleAlgorithm;

/**
 * RANSAC-based fundamental matrix matcher alternative implementation.
 *
 */
public final class ProgressiveRansac extends AbstractRansac
{
    /* instance properties */

    /**
     * Threshold for RANSAC matching distance.
     */
    private float threshold;

    /**
     * Final RANSAC inliers.
     */
    private List inliers;

    /**
     * Cleared when the matches were filtered against the coarse inliers.
     */
    private boolean filtered;

    private final SampleAlgorithm algorithm;

    @Override
    public RansacEstimator estimate(List matches, float threshold, boolean firstEstimation)
    {
        // The coarse pass runs first so that its inliers and inlier threshold can seed the fine
        // pass below.
        RansacEstimator coarseRansac = new CoarseRansac(isAdaptive()).estimate(matches, threshold, false);
        if (coarseRansac != null) {
            this.inliers = coarseRansac.getBestInliers();

            List filteredMatches;
            // If fewer than 90% of the matches are coarse inliers, the fine pass runs only on the
            // matches the coarse pass rejected; for example, 80 inliers of 100 matches leaves 20.
            if (((double) inliers.size() / matches.size()) < minInlierRatio) {
                // Clearing the flag makes createEstimator add the coarse inliers as sample set B.
                filtered = false;

                /* matches must be filtered */
                HashSet inlierSet = new HashSet();
                inlierSet.addAll(inliers);
                // The capacity is exact when every inlier is also in matches, as the coarse pass
                // returns a subset of them.
                filteredMatches = new ArrayList(matches.size() - inliers.size());
                for (Object match : matches)
                    if (!inlierSet.contains(match))
                        filteredMatches.add(match);

            } else
                filteredMatches = matches;

            // The coarse threshold is divided by unitScale (1.0) and multiplied by scaleEpsilon
            // (0.0001), so a coarse threshold of 2.0 becomes 0.0002.
            RansacEstimator fastRansac = super.estimate(filteredMatches,
                    coarseRansac.getConfig().getInlierThreshold()/unitScale * scaleEpsilon,
                    true);
            // Each sample of the pass above joins the coarse inliers to one rejected match. When
            // the images differ by a homography (a pure shift or turn), the rejects are all wrong
            // matches, no sample is valid and the pass fails: estimate on all the matches, as when
            // 90% are coarse inliers.
            if (fastRansac == null && !filtered) {
                filtered = true;
                fastRansac = super.estimate(matches,
                        coarseRansac.getConfig().getInlierThreshold()/unitScale * scaleEpsilon, true);
            }
            if (fastRansac != null) {
                // Dividing by scaleEpsilon undoes the scaling applied to the threshold passed in,
                // so refine works in the original units.
                this.threshold = fastRansac.getConfig().getInlierThreshold()/scaleEpsilon;
                this.inliers = fastRansac.getBestInliers();
                return fastRansac;
            } else
                return null;
        } else
            return null;
    }

    /* internal methods */

    public final RansacEstimator refine(boolean firstEstimation)
    {
        // Runs only on the inliers of the last successful estimate; before any estimate, the list
        // is empty.
        return new FastRansac(isAdaptive()).estimate(inliers, threshold, firstEstimation);
    }

    @Override
    protected RansacEstimator createEstimator(float threshold)
    {
        // While filtered is true, only sample set A (the matches) is given to the estimator.
        RansacEstimator ransac = new RansacEstimator(new FundamentalMatcherConfig(threshold, algorithm), 0.0f, 2, null);

        if (!filtered)
            ransac.addSampleSetB(inliers);

        return ransac;
    }

    /* class properties */

    /**
     * Minimum ratio for inliers performing filtering of matches.
     */
    private final static double minInlierRatio = 0.9;

    /**
     * Built with a null marker, like the other companion singletons.
     */
    public final static ProgressiveRansacCompanion companion = new ProgressiveRansacCompanion(null);

    /* construction */

    public ProgressiveRansac(SampleAlgorithm algorithm, boolean adaptive)
    {
        super(adaptive);

        this.algorithm = algorithm;
        // The field is overwritten by estimate once the fine pass succeeds.
        this.threshold = Float.NaN;
        this.inliers = new ArrayList(0);
        // Starts true so that an estimator created before any filtering decision gets no sample
        // set B.
        this.filtered = true;
    }

}
