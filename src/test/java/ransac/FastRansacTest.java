/*
 * Checks that FastRansac finds a known projective map among synthetic matches mixed with outliers.
 * `matches` builds a seeded list in which the inliers are exact projections through TRUTH and the
 * outliers land at random spots. Each test feeds such a list to `estimate`. The tests then check
 * the support count, the inlier set and the model's agreement with TRUTH at one probe point. They
 * also cover orientations that cross the ±pi wrap, and a null result when too few matches agree.
 */
package ransac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import geometry.projections.LinearProjection;
import geometry.projections.Point2;
import geometry.projections.Projection;
import math.algebra.Matrix;
import ransac2.RansacEstimator;
import robust.MatchingDescriptor;

public class FastRansacTest {
    /**
     * The bottom row has nonzero entries besides the final 1, so the expected model is a full
     * perspective map and not an affine one.
     */
    private static final Projection TRUTH = new LinearProjection(new Matrix(3, 3, new double[]{
            0.95, -0.1, 40, 0.08, 1.02, -25, 5e-5, -1e-4, 1}), true);

    /** Matches with coherent scale and orientation; only the outliers' positions are wrong. */
    private static List<MatchingDescriptor> matches(int inliers, int outliers, List<MatchingDescriptor> good) {
        // A new generator with the same seed on every call gives every call the same positions,
        // which the orientation test relies on when it reuses them.
        Random random = new Random(11);
        List<MatchingDescriptor> all = new ArrayList<>();
        for (int i = 0; i < inliers + outliers; i++) {
            Point2 p = new Point2(640 * random.nextDouble(), 480 * random.nextDouble());
            // The first `inliers` indices get exact projections. The rest get a second point drawn
            // independently inside the same 640x480 frame.
            Point2 q = i < inliers ? TRUTH.project(p) : new Point2(640 * random.nextDouble(), 480 * random.nextDouble());
            MatchingDescriptor m = new MatchingDescriptor(p, 2f, 0.3f, q, 2f, 0.2f, 0.9f);
            all.add(m);
            if (i < inliers) {
                // `good` holds the very instances placed in `all`, so `containsAll` can find them
                // in the estimator's inlier list.
                good.add(m);
            }
        }
        // The shuffle draws from the same seeded generator, so the mixed order is the same on
        // every run and the inliers are not simply the first entries.
        java.util.Collections.shuffle(all, random);
        return all;
    }

    @Test
    public void findsTheHomographyAmongOutliers() {
        List<MatchingDescriptor> good = new ArrayList<>();
        RansacEstimator result = new FastRansac(false).estimate(matches(40, 20, good), 2.0f, false);
        assertNotNull(result);
        Projection model = (Projection) result.getBestModel();
        // Exactly 40 of the 60 matches must be counted, so every inlier and no random outlier
        // falls within the tolerance.
        assertEquals(40, result.getBestSupport());
        assertTrue(result.getBestInliers().containsAll(good));
        // The probe sits at the centre of the 640x480 frame, and both coordinates must agree with
        // TRUTH to within 1e-3.
        Point2 probe = new Point2(320, 240);
        assertEquals(TRUTH.project(probe).getX(), model.project(probe).getX(), 1e-3);
        assertEquals(TRUTH.project(probe).getY(), model.project(probe).getY(), 1e-3);
    }

    @Test
    public void findsTheHomographyOfAPictureTurnedPastTheOrientationWrap() {
        // every point turns by -0.3 rad; for half of them the second orientation wraps past pi
        List<MatchingDescriptor> turned = new ArrayList<>();
        for (MatchingDescriptor m : matches(40, 20, new ArrayList<>())) {
            // Orientations alternate by list position between 0.3 and 3.0. The second is 3.3 for
            // the latter, above pi (about 3.1416), and the two turns agree only modulo 2pi: 0.3 -
            // 0.6 = -0.3 and 3.0 - (3.3 - 2pi) = 2pi - 0.3.
            float o1 = turned.size() % 2 == 0 ? 0.3f : 3.0f;
            turned.add(new MatchingDescriptor(m.getFirst(), 2f, o1, m.getSecond(), 2f, o1 + 0.3f, 0.9f));
        }
        RansacEstimator result = new FastRansac(false).estimate(turned, 2.0f, false);
        assertNotNull(result);
        assertEquals(40, result.getBestSupport());
    }

    @Test
    public void returnsNullWithoutEnoughInliers() {
        // Only 5 of 30 matches are consistent, and the test expects no estimate at all.
        assertNull(new FastRansac(false).estimate(matches(5, 25, new ArrayList<>()), 2.0f, false));
    }
}
