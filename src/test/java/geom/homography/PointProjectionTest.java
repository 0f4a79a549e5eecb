/*
 * Tests estimating a projective transform from point correspondences. Six points are mapped by a
 * known 3x3 homography. The estimate built from those pairs must reproduce each target within
 * 1e-6, and its inverse must map each target back. A second test composes a pure translation with
 * itself.
 */
package geom.homography;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import geometry.projections.LinearProjection;
import geometry.projections.Point2;
import geometry.projections.PointPair;
import geometry.projections.Projection;
import math.algebra.Matrix;

public class PointProjectionTest {

    @Test
    public void homographyFromPointPairsMapsThePointsAndBack() {
        Projection truth = new LinearProjection(new Matrix(3, 3, new double[]{
                0.9, -0.2, 30, 0.15, 1.1, -12, 1e-4, -2e-4, 1}), true);
        List<PointPair> pairs = new ArrayList<>();
        // The four corners of a 640x480 frame, its centre and one more point: more than the four
        // pairs a homography needs at least.
        double[][] sources = {{0, 0}, {640, 0}, {640, 480}, {0, 480}, {320, 240}, {100, 400}};
        for (double[] s : sources) {
            Point2 p = new Point2(s[0], s[1]);
            pairs.add(new PointPair(p, truth.project(p)));
        }
        PointProjection estimated = new PointProjection(pairs);
        Projection inverse = estimated.inverse();
        for (PointPair pair : pairs) {
            Point2 mapped = estimated.project(pair.getFirst());
            assertEquals(pair.getSecond().getX(), mapped.getX(), 1e-6);
            assertEquals(pair.getSecond().getY(), mapped.getY(), 1e-6);
            Point2 back = inverse.project(pair.getSecond());
            assertEquals(pair.getFirst().getX(), back.getX(), 1e-6);
            assertEquals(pair.getFirst().getY(), back.getY(), 1e-6);
        }
    }

    @Test
    public void aShiftOfFullSizePhotosIsNoSingularProjection() {
        // Two photos 1,800 pixels apart, then a third as far again.
        Projection shift = new LinearProjection(new Matrix(3, 3, new double[]{1, 0, 1800, 0, 1, 0, 0, 0, 1}), true);
        // Composing a shift of 1800 with itself moves the origin to x = 3600.
        assertEquals(3600, shift.compose(shift).project(new Point2(0, 0)).getX(), 1e-6);
    }
}
