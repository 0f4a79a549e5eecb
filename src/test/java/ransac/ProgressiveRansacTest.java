/*
 * Exercises ProgressiveRansac on matches between two overlapping crops and checks the constructor
 * of FundamentalMatrix on one edge case. `shiftedCropMatches` builds 100 matches with falling
 * quality, 88 of them an exact shift. The main test runs `estimate` and then `refine` on the same
 * instance five times with fresh data. It expects the refined model to hold exactly the shifted
 * matches and to move a probe by the crop offset.
 */
package ransac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import app.fundamental.FundamentalMatrix;
import geometry.projections.Point2;
import geometry.projections.Projection;
import math.algebra.Matrix;
import ransac2.RansacEstimator;
import ransac2.algorithm.SampleAlgorithm;
import robust.MatchingDescriptor;

public class ProgressiveRansacTest {

    /**
     * Two crops of one image overlapping by half: 88 exact matches shifted by (-270, 0) and 12 wrong
     * ones with unrelated positions and orientations, so fewer than 90% are coarse inliers.
     */
    private static List<MatchingDescriptor> shiftedCropMatches(Random random) {
        List<MatchingDescriptor> all = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // Quality falls by 0.001 per index, from 1.0 down to 0.901, so every match has its own
            // distinct rank.
            float quality = 1f - i * 0.001f;
            // Indices 7, 15, ..., 95 satisfy this, which makes 12 wrong matches and leaves 88
            // exact ones.
            if (i % 8 == 7 && i < 96) {
                all.add(new MatchingDescriptor(new Point2(460 * random.nextDouble(), 360 * random.nextDouble()), 2f, 0.3f,
                        new Point2(460 * random.nextDouble(), 360 * random.nextDouble()), 2f, 1.5f + 2 * random.nextFloat(), quality));
            } else {
                // x lies in [270, 460), so x - 270 lies in [0, 190) and both ends stay inside a
                // 460-wide crop.
                double x = 270 + 190 * random.nextDouble();
                double y = 360 * random.nextDouble();
                all.add(new MatchingDescriptor(new Point2(x, y), 2f, 0.3f, new Point2(x - 270, y), 2f, 0.3f, quality));
            }
        }
        return all;
    }

    @Test
    public void acceptsARankTwoFundamentalMatrixWhoseEpipolesAreOrthogonal() {
        // epipoles (1, 0, 0) and (0, 1, 0); the matrix squared is only of rank 1
        new FundamentalMatrix(new Matrix(3, 3, new double[]{0, 1, 0, 0, 0, 0, 0, 0, 1}));
    }

    @Test
    public void estimatesAPureShiftEveryTime() {
        // One generator shared by all five runs gives each run different matches.
        Random random = new Random(5);
        for (int run = 0; run < 5; run++) {
            ProgressiveRansac ransac = new ProgressiveRansac(SampleAlgorithm.HeightPoints, true);
            RansacEstimator estimate = ransac.estimate(shiftedCropMatches(random), 2.0f, true);
            assertNotNull("run " + run, estimate);
            // `refine` is called on the same instance that ran `estimate`, after it returned a
            // result.
            RansacEstimator refined = ransac.refine(true);
            assertNotNull("run " + run, refined);
            assertEquals(88, refined.getBestSupport());
            Point2 moved = ((Projection) refined.getBestModel()).project(new Point2(400, 100));
            // The probe (400, 100) shifted by (-270, 0) must land at (130, 100).
            assertEquals(130, moved.getX(), 1e-3);
            assertEquals(100, moved.getY(), 1e-3);
        }
    }
}
