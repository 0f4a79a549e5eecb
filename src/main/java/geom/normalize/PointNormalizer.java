/*
 * Computes an affine matrix for the source points and another for the target points of a set of
 * pairs. Each matrix shifts every coordinate by its mean and scales it by one over its standard
 * deviation. The constructor gathers sums and sums of squares in one pass and builds both
 * matrices. normalize applies them to a pair, and targetInverse gives the matrix that takes
 * normalized target coordinates back to the original ones.
 */
package geom.normalize;

import kotlin.jvm.internal.Intrinsics;

import math.algebra.Matrix;

import geometry.projections.Point2;
import geometry.projections.PointPair;

public final class PointNormalizer {

    public final Matrix getSourceNorm() {
        return sourceNorm;
    }


    public final Matrix getTargetNorm() {
        return targetNorm;
    }


    public final Matrix targetInverse() {
        // Picks the inverse by size: a 3×3 matrix, the kind buildNormalizer makes, takes the 2D
        // branch, and any other goes to the 4×4 inverse.
        return targetNorm.getRowCount() == 3 ? invertAffine2D(targetNorm) : invertAffine3D(targetNorm);
    }


    public final PointPair normalize(PointPair point) {
        Intrinsics.checkNotNullParameter(point, "point");
        // Each point goes through its own matrix in homogeneous form and is divided by the third
        // coordinate to return to the plane.
        double[] ps = sourceNorm.transform(point.getFirst().toHomogeneous());
        double[] po = targetNorm.transform(point.getSecond().toHomogeneous());
        double ws = ps[2];
        double wo = po[2];
        Point2 p1 = new Point2(ps[0] / ws, ps[1] / ws);
        Point2 p2 = new Point2(po[0] / wo, po[1] / wo);
        return new PointPair(p1, p2);
    }


    private final Matrix buildNormalizer(double sx, double ssx, double sy, double ssy, int count) {
        // ssx − count·mx² is the sum of squared deviations, so sigma is one over the population
        // standard deviation. For x values 1 and 3: mx = 2, ssx = 10, 10 − 2·4 = 2, ratio = 2/2 =
        // 1, so the points map to −1 and 1.
        double mx = sx / (double) count;
        double my = sy / (double) count;
        double sigmaX;
        double sigmaY;
        // A zero sum of squares means every coordinate is zero; the scale then stays 1 and only
        // the shift applies.
        if (ssx == 0.0) {
            sigmaX = 1.0;
        } else {
            double ratio = (double) count / (ssx - (double) count * mx * mx);
            sigmaX = Math.sqrt(ratio);
        }

        if (ssy == 0.0) {
            sigmaY = 1.0;
        } else {
            double ratio = (double) count / (ssy - (double) count * my * my);
            sigmaY = Math.sqrt(ratio);
        }

        // Row-major [σx, 0, −mx·σx; 0, σy, −my·σy; 0, 0, 1], which maps x to (x − mx)·σx.
        double[] nm = new double[]{sigmaX, 0.0, -mx * sigmaX, 0.0, sigmaY, -my * sigmaY, 0.0, 0.0, 1.0};
        return new Matrix(3, 3, nm);
    }


    private final Matrix invertAffine2D(Matrix m) {
        // Inverts x' = s·x + t as x = x'/s − t/s: with s = 2 and t = −4 this gives 0.5·x' + 2.
        // Only the diagonal and the last column are read, so the input must have this
        // scale-plus-shift form.
        double sxi = 1.0 / m.get(0, 0);
        double syi = 1.0 / m.get(1, 1);
        double dx = -m.get(0, 2) * sxi;
        double dy = -m.get(1, 2) * syi;
        double[] invenerseElements = new double[]{sxi, 0.0, dx, 0.0, syi, dy, 0.0, 0.0, 1.0};
        return new Matrix(3, 3, invenerseElements);
    }


    private final Matrix invertAffine3D(Matrix m) {
        // The same inversion with three scaled axes and the shift held in column 3.
        double sxi = 1.0 / m.get(0, 0);
        double syi = 1.0 / m.get(1, 1);
        double szi = 1.0 / m.get(2, 2);
        double dx = -m.get(0, 3) * sxi;
        double dy = -m.get(1, 3) * syi;
        double dz = -m.get(2, 3) * szi;
        double[] invenerseElements = new double[]{sxi, 0.0, 0.0, dx, 0.0, syi, 0.0, dy, 0.0, 0.0, szi, dz, 0.0, 0.0, 0.0, 1.0};
        return new Matrix(4, 4, invenerseElements);
    }

    public PointNormalizer(PointPair[] points) {
        super();
        Intrinsics.checkNotNullParameter(points, "points");
        double sumX = 0.0;
        double ssumX = 0.0;
        double sumY = 0.0;
        double ssumY = 0.0;
        double sumXout = 0.0;
        double ssumXout = 0.0;
        double sumYout = 0.0;
        double ssumYout = 0.0;
        // One pass collects, for each axis of both points, the sum and the sum of squares.
        for (PointPair point : points) {
            double x = point.getFirst().getX();
            sumX += x;
            ssumX += x * x;
            double y = point.getFirst().getY();
            sumY += y;
            ssumY += y * y;
            double xout = point.getSecond().getX();
            sumXout += xout;
            ssumXout += xout * xout;
            double yout = point.getSecond().getY();
            sumYout += yout;
            ssumYout += yout * yout;
        }
        final int count = points.length;
        this.sourceNorm = this.buildNormalizer(sumX, ssumX, sumY, ssumY, count);
        this.targetNorm = this.buildNormalizer(sumXout, ssumXout, sumYout, ssumYout, count);
    }

    private final Matrix sourceNorm;
    private final Matrix targetNorm;
}
