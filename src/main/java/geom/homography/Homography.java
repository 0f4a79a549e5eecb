/*
 * Estimates the 3×3 homography that maps the first point of each pair onto the second, from four
 * or more pairs. The points are first normalized by a PointNormalizer. Each normalized pair then
 * adds its two linear equations straight into the 9×9 product AᵀA, and the last column of V from
 * its decomposition gives the normalized matrix. The result is mapped back to the caller's
 * coordinates as inverse(target norm) × H × source norm. Any throwable raised on the way is passed
 * on unchanged through rethrow.
 */
package geom.homography;

import kotlin.jvm.internal.DefaultConstructorMarker;

import math.algebra.Matrix;
import math.algebra.SingularValueDecomposition;

import geom.normalize.PointNormalizer;

import geometry.projections.PointPair;

public final class Homography {

    /**
     * Each pair contributes the rows [x1, y1, 1, 0, 0, 0, −x1·x2, −y1·x2, −x2] and [0, 0, 0, x1,
     * y1, 1, −x1·y2, −y1·y2, −y2] of A, but A itself is never built. Their outer products are
     * summed into ata, row-major with index row·9 + col, and only the upper triangle is filled
     * inside the loop.
     */
    private Matrix computeHomography(final PointPair[] points) {
        try {
            // Each pair gives two equations and H has eight degrees of freedom up to scale, so
            // four pairs is the smallest count that can fix it.
            if (points.length < 4) {
                throw new IllegalArgumentException("Not enought points to compute Homography");
            }

            // The normalizer must see all pairs before any is normalized, since its means and
            // spreads come from the whole set.
            PointNormalizer normalizer = new PointNormalizer(points);

            double[] ata = new double[9 * 9];

            for (PointPair point : points) {
                PointPair pointNorm = normalizer.normalize(point);

                final double x1 = pointNorm.getFirst().getX();
                final double y1 = pointNorm.getFirst().getY();
                final double x2 = pointNorm.getSecond().getX();
                final double y2 = pointNorm.getSecond().getY();

                final double xx1 = x1 * x1;
                final double xy1 = x1 * y1;
                final double yy1 = y1 * y1;
                final double xx2 = x2 * x2;
                final double yy2 = y2 * y2;
                final double xx1x2 = xx1 * x2;
                final double xy1x2 = xy1 * x2;
                final double x1x2 = x1 * x2;
                final double yy1x2 = yy1 * x2;
                final double yy1y2 = yy1 * y2;
                final double xx1y2 = xx1 * y2;
                final double xy1y2 = xy1 * y2;
                final double y1y2 = y1 * y2;
                final double x1y2 = x1 * y2;
                final double y1x2 = y1 * x2;
                // Squared length of the target point; it appears only in the block of columns 6 to
                // 8, where both rows' last three entries multiply to (x2² + y2²) times the source
                // terms.
                final double L2 = xx2 + yy2;

                // Row 0 is x1 times the first row of A; its entries 3 to 5 stay zero because the
                // two rows of a pair never share non-zero columns among 0 to 5.
                ata[/*iaa = 0*/0] += xx1;
                ata[/*iaa = 1*/1] += xy1;
                ata[/*iaa = 2*/2] += x1;
                ata[/*iaa = 6*/6] += -xx1x2;
                ata[/*iaa = 7*/7] += -xy1x2;
                ata[/*iaa = 8*/8] += -x1x2;

                // Row 1 starts at index 9, so its diagonal entry is index 10.
                ata[/*iaa = 10*/10] += yy1;
                ata[/*iaa = 11*/11] += y1;
                ata[/*iaa = 15*/15] += -xy1x2;
                ata[/*iaa = 16*/16] += -yy1x2;
                ata[/*iaa = 17*/17] += -y1x2;
                // Row 2 spans indices 18 to 26; its diagonal, index 20, is the sum of 1·1 over all
                // pairs and is set after the loop.
                ata[/*iaa = 24*/24] += -x1x2;
                ata[/*iaa = 25*/25] += -y1x2;
                ata[/*iaa = 26*/26] += -x2;

                // Rows 3 to 5 repeat the products of rows 0 to 2 for the second row of A, with y2
                // in place of x2 in columns 6 to 8.
                ata[/*iaa = 30*/30] += xx1;
                ata[/*iaa = 31*/31] += xy1;
                ata[/*iaa = 32*/32] += x1;
                ata[/*iaa = 33*/33] += -xx1y2;
                ata[/*iaa = 34*/34] += -xy1y2;
                ata[/*iaa = 35*/35] += -x1y2;

                ata[/*iaa = 40*/40] += yy1;
                ata[/*iaa = 41*/41] += y1;
                ata[/*iaa = 42*/42] += -xy1y2;
                ata[/*iaa = 43*/43] += -yy1y2;
                ata[/*iaa = 44*/44] += -y1y2;
                ata[/*iaa = 51*/51] += -x1y2;
                ata[/*iaa = 52*/52] += -y1y2;
                ata[/*iaa = 53*/53] += -y2;

                // This block sums both rows, e.g. index 60 is x1²·x2² + x1²·y2² = x1²·L2.
                ata[/*iaa = 60*/60] += xx1 * L2;
                ata[/*iaa = 61*/61] += xy1 * L2;
                ata[/*iaa = 62*/62] += x1 * L2;
                ata[/*iaa = 70*/70] += yy1 * L2;
                ata[/*iaa = 71*/71] += y1 * L2;
                ata[/*iaa = 80*/80] += L2;
            }

            // ATA is symmetric ...
            ata[/*iaa = 50*/50] = points.length;
            // The diagonal blocks for unknowns 0–2 and 3–5 hold the same values, so index 20
            // copies index 50; the lines after it mirror the upper triangle of those blocks.
            ata[/*iaa = 20*/20] = ata[/*iaa = 50*/50];
            ata[/*iaa = 9*/9] = ata[/*iaa = 1*/1];
            ata[/*iaa = 18*/18] = ata[/*iaa = 2*/2];
            ata[/*iaa = 19*/19] = ata[/*iaa = 11*/11];
            ata[/*iaa = 39*/39] = ata[/*iaa = 31*/31];
            ata[/*iaa = 48*/48] = ata[/*iaa = 32*/32];
            ata[/*iaa = 49*/49] = ata[/*iaa = 41*/41];

            // Fill other side
            for (int row = 6; row <= 8; row++) {
                // Rows 6 to 8 copy their left part from the matching column above, e.g. index 61
                // (row 6, column 7) lands at 69 (row 7, column 6). This must run after the loop so
                // every sum is final.
                for (int col = 0; col < row; col++) {
                    ata[row * 9 + col] = ata[col * 9 + row];
                }
            }

            Matrix A = new Matrix(9, 9, ata);

            // Compute H
            SingularValueDecomposition decomposition = new SingularValueDecomposition(A);

            // Column 8 of V is taken as the solution and the check below reads s[7]; both rely on
            // the singular values being listed largest first.
            Matrix v = decomposition.getV();

            double[] s = decomposition.getSingularValues();

            // A second singular value near zero means the equations leave more than one direction
            // free, so no unique H exists.
            if (s[7] < 1.0e-6F) {
                throw new IllegalArgumentException("Matching points sub space in Homography is too small");
            }


            double[] h = new double[9];
            for (int row = 0; row <= 2; row++) {
                for (int col = 0; col <= 2; col++) {
                    // Reshapes the nine entries of that column row by row, so v(3, 8) becomes H(1,
                    // 0).
                    h[row * 3 + col] = v.get(row * 3 + col, 8);
                }
            }

            Matrix H = new Matrix(3, 3, h);

            // A source point is normalized, mapped by H, then taken back by the inverse target
            // matrix, so the returned matrix works on the original coordinates.
            return normalizer.targetInverse().times(H).times(normalizer.getSourceNorm());
        } catch (Throwable thrown) {
            // Rethrows whatever the computation threw, unchanged.
            throw rethrow(thrown);
        }
    }

    private Homography() {
    }

    /**
     * Static entry point; the instance argument supplies the object whose private method does the
     * work.
     */
    public static final Matrix estimate(Homography homography, PointPair[] points) {
        return homography.computeHomography(points);
    }

    public Homography(DefaultConstructorMarker marker) {
        this();
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to a type parameter lets the throwable leave unwrapped, and the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
