/*
 * Estimates the 3x3 fundamental matrix F from matched point pairs, each pair (p0, p1) giving the
 * constraint p0^T F p1 = 0 in homogeneous coordinates. computeFundamental normalizes the pairs,
 * adds each pair's constraint row multiplied by itself into a symmetric 9x9 matrix, and decomposes
 * that matrix by SVD. With more than seven pairs the last right singular vector becomes F. With
 * exactly seven, solveFromNullspace picks the mix of the last two vectors that makes det(F) zero.
 * Both routes end in enforceRankTwo, and the result is then mapped back to raw coordinates.
 */
package app.fundamental;

import math.algebra.SingularValueDecomposition;
import math.algebra.Matrix;
import geometry.projections.PointPair;
import geom.normalize.PointNormalizer;

import java.util.Arrays;

public final class FundamentalSolver {

  public final Matrix computeFundamental(final PointPair[] matchingSet) {

    // Seven is the minimum: F's nine entries are fixed only up to scale, and det(F) = 0 removes
    // one more degree of freedom.
    if (matchingSet.length < 7) {
      throw new IllegalArgumentException("Not enough points to compute Fundamental matrix");
    }
    final PointNormalizer normalizer = new PointNormalizer(matchingSet);

    // upper triangle of the 9x9 normal matrix of the epipolar constraints
    final double[] matchingMatrix = new double[9 * 9];

    // Each pair adds v = (x0x1, x0y1, x0, y0x1, y0y1, y0, x1, y1, 1), whose dot product with F's
    // row-major entries is p0^T F p1. Index 9r + c sums v[r]*v[c]; for example, index 12 is x0y1
    // times y0x1.
    for (final PointPair rawPts : matchingSet) {
      final double x0, y0, x1, y1;
      {
        final PointPair normPts = normalizer.normalize(rawPts);
        x0 = normPts.getFirst().getX();
        y0 = normPts.getFirst().getY();
        x1 = normPts.getSecond().getX();
        y1 = normPts.getSecond().getY();
      }

      final double x02 = x0 * x0;
      final double x0y0 = x0 * y0;
      final double y02 = y0 * y0;

      final double x12 = x1 * x1;
      final double x1y1 = x1 * y1;
      final double y12 = y1 * y1;

      final double x1x0 = x1 * x0;
      final double x1y0 = x1 * y0;
      final double y1x0 = y1 * x0;
      final double y1y0 = y1 * y0;

      matchingMatrix[0] += x02 * x12;
      matchingMatrix[1] += x02 * x1y1;
      matchingMatrix[2] += x02 * x1;
      matchingMatrix[3] += x0y0 * x12;
      matchingMatrix[4] += x0y0 * x1y1;
      matchingMatrix[5] += x0y0 * x1;
      matchingMatrix[6] += x0 * x12;
      matchingMatrix[7] += x0 * x1y1;
      matchingMatrix[8] += x1x0;

      matchingMatrix[10] += x02 * y12;
      matchingMatrix[11] += x02 * y1;
      matchingMatrix[12] += x0y0 * x1y1;
      matchingMatrix[13] += x0y0 * y12;
      matchingMatrix[14] += x0y0 * y1;
      matchingMatrix[15] += x0 * x1y1;
      matchingMatrix[16] += x0 * y12;
      matchingMatrix[17] += y1x0;

      matchingMatrix[20] += x02;
      matchingMatrix[21] += x0y0 * x1;
      matchingMatrix[22] += x0y0 * y1;
      matchingMatrix[23] += x0y0;
      matchingMatrix[24] += x0 * x1;
      matchingMatrix[25] += x0 * y1;
      matchingMatrix[26] += x0;

      matchingMatrix[30] += y02 * x12;
      matchingMatrix[31] += y02 * x1y1;
      matchingMatrix[32] += y02 * x1;
      matchingMatrix[33] += y0 * x12;
      matchingMatrix[34] += y0 * x1y1;
      matchingMatrix[35] += x1y0;

      matchingMatrix[40] += y02 * y12;
      matchingMatrix[41] += y02 * y1;
      matchingMatrix[42] += y0 * x1y1;
      matchingMatrix[43] += y0 * y12;
      matchingMatrix[44] += y1y0;

      matchingMatrix[50] += y02;
      matchingMatrix[51] += x1y0;
      matchingMatrix[52] += y1y0;
      matchingMatrix[53] += y0;

      matchingMatrix[60] += x12;
      matchingMatrix[61] += x1y1;
      matchingMatrix[62] += x1;

      matchingMatrix[70] += y12;
      matchingMatrix[71] += y1;
    }
    // Entry (8, 8) sums v[8]*v[8] = 1 over the pairs, so it is just their count.
    matchingMatrix[9 * 9 - 1] = matchingSet.length;
    // mirror the upper triangle into the lower one
    for (int j = 1; j <= 8; j++) {
      for (int i = 0; i < j; i++) {
        matchingMatrix[j * 9 + i] = matchingMatrix[i * 9 + j];
      }
    }

    Matrix fnd = null;
    final Matrix matchingMatrixOut = new Matrix(9, 9, matchingMatrix);
    final SingularValueDecomposition svd = new SingularValueDecomposition(matchingMatrixOut);

    // Least squares: V's ninth column becomes F. This presumes singular values are ordered largest
    // first, so that this column belongs to the smallest.
    if (matchingSet.length != 7) {
      final Matrix nSpace7 = svd.getV();
      Matrix out;
      {
        final double[] nSpace7Vec8 = new double[9];

        for (int i = 0; i <= 8; i++) {
          nSpace7Vec8[i] = nSpace7.get(i, 8);
        }
        out = enforceRankTwo(nSpace7Vec8);
      }

      fnd = out;

    } else {
      // A null result means the determinant cubic had several real roots.
      fnd = solveFromNullspace(svd);
      if (fnd == null) {
        throw new IllegalArgumentException("There is more than one solution for the 7 points");
      }
    }

    // If the normalizer maps first points by S = getSourceNorm() and second points by T =
    // getTargetNorm(), then q0^T F q1 = p0^T (S^T F T) p1, which gives F for raw coordinates.
    return normalizer.getSourceNorm().transpose().times(fnd).times(normalizer.getTargetNorm());
  }

  private Matrix solveFromNullspace(final SingularValueDecomposition svd) {
    {
      final double[] singVal = svd.getSingularValues();
      // Only two null directions may remain, so the seventh singular value must exceed 1e-13; the
      // negated test also rejects NaN.
      if (!(singVal[6] > 1e-13)) {
        throw new IllegalArgumentException("Matching points sub space is too small");
      }

      /* determinant polynomial a * t^3 + b * t^2 + c * t + d of nSpace1 + t * nSpace2,
         expanded along the first row */

      final Matrix n7 = svd.getV();

      final double[] nSpace1 = new double[9];
      final double[] nSpace2 = new double[9];

      for (int i = 0; i <= 8; i++) {
        nSpace1[i] = n7.get(i, 7);
        nSpace2[i] = n7.get(i, 8);
      }

      // Each 2x2 minor of F(t) = nSpace1 + t*nSpace2 is quadratic in t: D holds its constant term,
      // C its t term and B its t^2 term.
      final double minor0D = nSpace1[4] * nSpace1[8] - nSpace1[7] * nSpace1[5];

      final double minor0C =
          nSpace1[4] * nSpace2[8]
              - nSpace1[7] * nSpace2[5]
              + nSpace2[4] * nSpace1[8]
              - nSpace2[7] * nSpace1[5];

      final double minor0B = nSpace2[4] * nSpace2[8] - nSpace2[7] * nSpace2[5];

      // This is a cofactor expansion along F's first row. Entry 0 times minor 0 gives the cubic's
      // coefficients a (t^3) to d (constant); entry 1's term is subtracted below and entry 2's
      // term is added.
      final double a0 = nSpace2[0] * minor0B;
      final double b0 = nSpace2[0] * minor0C + nSpace1[0] * minor0B;
      final double c0 = nSpace2[0] * minor0D + nSpace1[0] * minor0C;
      final double d0 = nSpace1[0] * minor0D;

      final double minor1D = nSpace1[3] * nSpace1[8] - nSpace1[6] * nSpace1[5];

      final double minor1C =
          nSpace1[3] * nSpace2[8]
              - nSpace1[6] * nSpace2[5]
              + nSpace2[3] * nSpace1[8]
              - nSpace2[6] * nSpace1[5];

      final double minor1B = nSpace2[3] * nSpace2[8] - nSpace2[6] * nSpace2[5];

      final double a1 = a0 - nSpace2[1] * minor1B;
      final double b1 = b0 - (nSpace2[1] * minor1C + nSpace1[1] * minor1B);
      final double c1 = c0 - (nSpace2[1] * minor1D + nSpace1[1] * minor1C);
      final double d1 = d0 - nSpace1[1] * minor1D;

      final double minor2D = nSpace1[3] * nSpace1[7] - nSpace1[6] * nSpace1[4];

      final double minor2C =
          nSpace1[3] * nSpace2[7]
              - nSpace1[6] * nSpace2[4]
              + nSpace2[3] * nSpace1[7]
              - nSpace2[6] * nSpace1[4];

      final double minor2B = nSpace2[3] * nSpace2[7] - nSpace2[6] * nSpace2[4];

      final double a2 = a1 + nSpace2[2] * minor2B;
      final double b2 = b1 + (nSpace2[2] * minor2C + nSpace1[2] * minor2B);
      final double c2 = c1 + (nSpace2[2] * minor2D + nSpace1[2] * minor2C);
      final double d2 = d1 + nSpace1[2] * minor2D;

      // CubicSolver throws IllegalArgumentException when a2 is exactly zero.
      final CubicSolver csol = new CubicSolver(a2, b2, c2, d2);

      // A non-positive discriminant yields two or three roots, so no single F is chosen and the
      // caller throws.
      if (1 < csol.getRoots().length) {
        // when more than one real root then simpliyed algebra is not ok
        return null;
      }

      final double lambda = csol.getRoots()[0];

      // nSpace1 becomes F(lambda), the singular combination of the two null vectors.
      for (int i = 0; i <= 8; i++) {
        nSpace1[i] = nSpace1[i] + lambda * nSpace2[i];
      }

      return enforceRankTwo(nSpace1);
    }
  }

  /**
   * Forces rank two on the nine values taken as a 3x3 matrix, working on a copy so the caller's
   * array is left unchanged.
   */
  private Matrix enforceRankTwo(final double[] inMatrix) {

    final SingularValueDecomposition eigenDecomposition =
        new SingularValueDecomposition(new Matrix(3, 3, Arrays.copyOf(inMatrix, inMatrix.length)));

    {
      // zero the third value and rescale the other two so that their sum is preserved
      final double[] eigen = eigenDecomposition.getSingularValues();
      // This assumes the third value is the smallest. For example, 3, 2, 1 give sum 5 and k = 6/5,
      // so they become 3.6, 2.4, 0 and still sum to 6. If the first two values are both zero, k is
      // NaN or infinite.
      double sum = eigen[0] + eigen[1];
      final double k = (sum + eigen[2]) / sum;

      eigen[0] *= k;
      eigen[1] *= k;
      eigen[2] = 0.0;
    }

    return eigenDecomposition
        .getU()
        .timesDiagonal(eigenDecomposition.getSingularValues())
        .times(eigenDecomposition.getV().transpose());
  }

}
