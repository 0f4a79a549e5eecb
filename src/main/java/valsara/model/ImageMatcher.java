/*
 * Decides whether two pictures overlap and builds their ImageMatch. match is guarded against the
 * Swing thread. It runs stages that each can reject with null: descriptor matching, a progressive
 * RANSAC estimate giving a fundamental matrix, a refinement giving a point projection, and a
 * validity check of the first picture's projected border. In duplicate mode a further check
 * requires that border to nearly cover the second picture.
 */
package valsara.model;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.fundamental.FundamentalMatrix;
import geometry.projections.IdentityProjection;
import geometry.projections.Point2;
import geom.homography.PointProjection;
import geometry.shapes.Polygon;
import image.analyse.api.DescriptorList;
import ransac.DigestMatcher;
import ransac.Politic;
import ransac.ProgressiveRansac;
import valsara.SwingThreadChecks;
import valsara.conf.ConfigurationBean;
import valsara.model.data.ImageMatch;
import valsara.model.data.Picture;
import ransac2.RansacEstimator;
import ransac2.algorithm.SampleAlgorithm;

public final class ImageMatcher {

    public static final ImageMatcher INSTANCE = new ImageMatcher();

    private static final int maxGroupSize = 4;

    private static final int minGroupSize = 2;

    private static final int maxImages = 8;

    /**
     * updateCache goes to both estimate and refine, politic only to the descriptor matcher.
     * Callers only get a match that passed every stage.
     */
    public final ImageMatch match(Picture elem1, Picture elem2, Politic politic, ConfigurationBean conf, boolean updateCache) {
        Intrinsics.checkNotNullParameter(elem1, "elem1");
        Intrinsics.checkNotNullParameter(elem2, "elem2");
        Intrinsics.checkNotNullParameter(politic, "politic");
        Intrinsics.checkNotNullParameter(conf, "conf");
        SwingThreadChecks.assertNotOnSwingThread();
        DescriptorList descriptorList1 = elem1.getDescriptors();
        DescriptorList descriptorList2 = elem2.getDescriptors();
        // A picture without descriptors cannot be matched, so a missing list on either side
        // rejects the pair before any work.
        if (descriptorList1 == null || descriptorList2 == null) {
            return null;
        }
        // The search depth factor and distance radius come from the configuration. A null match
        // list rejects the pair.
        DigestMatcher digestMatcher = new DigestMatcher(8, conf.getDescriptorSearchDepthFactor(), conf.getDescriptorSearchDistanceRadius());
        List matches = digestMatcher.match(descriptorList1, descriptorList2, politic);
        if (matches == null) {
            return null;
        }
        ProgressiveRansac transformationEstimator = new ProgressiveRansac(SampleAlgorithm.HeightPoints, true);
        // The configured model threshold goes to estimate. A null estimator, or one without a best
        // model, ends the attempt.
        RansacEstimator estimation = transformationEstimator.estimate(matches, conf.getModelThreshold(), updateCache);
        if (estimation == null) {
            return null;
        }
        FundamentalMatrix fundamentalMatrix = (FundamentalMatrix) estimation.getBestModel();
        if (fundamentalMatrix == null) {
            return null;
        }
        // refine receives no matches, so it works from what estimate left in
        // transformationEstimator and must come after it.
        RansacEstimator refinement = transformationEstimator.refine(updateCache);
        if (refinement == null) {
            return null;
        }
        PointProjection transformation = (PointProjection) refinement.getBestModel();
        if (transformation == null) {
            return null;
        }
        // The first picture's outline mapped through the refined transformation. An invalid
        // polygon rejects the transformation.
        Polygon residualBorder = elem1.getBorder(transformation);
        if (!residualBorder.isValid()) {
            return null;
        }
        if (conf.isDuplicateMode()) {
            // The tolerance falls as mode strength rises: strength 50 gives 0.3 − 0.1 = 0.2. At
            // 150 it reaches 0, so any deviation then rejects the pair.
            float factor = 0.3f - conf.getModeStrength() / 500f;
            double width = elem2.getWidth();
            double height = elem2.getHeight();
            Point2 topLeft = new Point2(0.0d, 0.0d);
            // The second picture's diagonal is the reference length for every test below: 400 ×
            // 300 gives 500.
            double dBottomRight = new Point2(width, height).distanceTo(topLeft);
            double d1 = residualBorder.getCorner(0).distanceTo(residualBorder.getCorner(2));
            double diffX = dBottomRight - d1;
            // Relative gap 2|a − b|/(a + b) between the diagonals: 500 against a projected 450
            // gives 100/950 ≈ 0.105, inside a 0.2 tolerance.
            if (2 * Math.abs(diffX) / (d1 + dBottomRight) > factor) {
                return null;
            }
            // The other projected diagonal, corners 1 to 3, must pass the same test, so both
            // directions keep their length.
            double d2 = residualBorder.getCorner(1).distanceTo(residualBorder.getCorner(3));
            double diffY = dBottomRight - d2;
            if (2 * Math.abs(diffY) / (d2 + dBottomRight) > factor) {
                return null;
            }
            double min = Double.MAX_VALUE;
            int index = 0;
            int i = 0;
            // Find the corner closest to the origin, then compare the corners in order with the image corners.
            while (true) {
                double distance = residualBorder.getCorner(i).distanceTo(topLeft);
                if (distance < min) {
                    min = distance;
                    index = i;
                }
                // Covers i = 0 to 3. The strict comparison keeps the lower index on a tie.
                if (i == 3) {
                    break;
                }
                i++;
            }
            // Stepping from index modulo 4 pairs the corners with top-left, top-right,
            // bottom-right and bottom-left whatever corner comes first. Each gap must stay within
            // factor × diagonal, e.g. 0.2 × 500 = 100.
            if (residualBorder.getCorner(index).distanceTo(topLeft) / dBottomRight > factor || residualBorder.getCorner((index + 1) % 4).distanceTo(new Point2(width, 0.0d)) / dBottomRight > factor || residualBorder.getCorner((index + 2) % 4).distanceTo(new Point2(width, height)) / dBottomRight > factor || residualBorder.getCorner((index + 3) % 4).distanceTo(new Point2(0.0d, height)) / dBottomRight > factor) {
                return null;
            }
        }
        // Share of the estimate's support kept by the refinement, capped at 1: 80 of 100 gives
        // 0.8, and the square root below makes about 0.894.
        float confidence = Math.min(1.0f, ((float) refinement.getBestSupport()) / ((float) estimation.getBestSupport()));
        return new ImageMatch(elem1, elem2, transformation, IdentityProjection.getInstance(), fundamentalMatrix, (float) Math.sqrt(confidence), refinement.getBestInliers());
    }

    private ImageMatcher() {
    }
}
