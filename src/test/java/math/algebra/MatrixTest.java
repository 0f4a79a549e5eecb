/*
 * Checks the matrix routines against hand-worked cases: determinant, inverse, product with the
 * inverse and linear solve. It also checks a singular value decomposition, which must list values
 * in descending order, rebuild the matrix and expose a null space.
 */
package math.algebra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixTest {
    private static final double EPS = 1e-9;

    @Test
    public void inverseSolveAndDeterminantOfKnownMatrix() {
        Matrix a = new Matrix(3, 3, new double[]{4, 7, 2, 3, 6, 1, 2, 5, 3});
        // Expanding along the first row gives 4(18-5) - 7(9-2) + 2(15-12) = 52 - 49 + 6 = 9.
        assertEquals(9.0, a.determinant(), EPS);
        // adjugate / det, worked out by hand
        double[] expected = {13, -11, -5, -7, 8, 2, 3, -6, 3};
        Matrix inv = a.inverse();
        for (int i = 0; i < 9; i++) {
            // Index i runs row by row: i / 3 is the row and i % 3 the column.
            assertEquals(expected[i] / 9.0, inv.get(i / 3, i % 3), EPS);
        }
        Matrix id = a.times(inv);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                assertEquals(r == c ? 1.0 : 0.0, id.get(r, c), EPS);
            }
        }
        // x = (1, -2, 3) gives b = A x = (-4, -6, 1); solve must give x back
        assertArrayEquals(new double[]{1, -2, 3}, a.solve(new double[]{-4, -6, 1}), EPS);
    }

    @Test
    public void svdOfKnownMatrixGivesDescendingValuesAndRebuildsIt() {
        // A = [[3, 0], [4, 5]]: A^T A = [[25, 20], [20, 25]] has eigenvalues 45 and 5
        Matrix a = new Matrix(2, 2, new double[]{3, 0, 4, 5});
        SingularValueDecomposition svd = new SingularValueDecomposition(a);
        assertArrayEquals(new double[]{Math.sqrt(45), Math.sqrt(5)}, svd.getSingularValues(), EPS);
        // U times diag(values) times V transposed must give back the original within 1e-9.
        Matrix rebuilt = svd.getU().timesDiagonal(svd.getSingularValues()).times(svd.getV().transpose());
        for (int i = 0; i < 4; i++) {
            assertEquals(a.get(i / 2, i % 2), rebuilt.get(i / 2, i % 2), EPS);
        }
        // the last column of V spans the null space of a singular matrix
        Matrix singular = new Matrix(3, 3, new double[]{1, 2, 3, 2, 4, 6, 1, 0, 1});
        Matrix v = new SingularValueDecomposition(singular).getV();
        // The second row is twice the first, so the matrix has rank 2. Its smallest singular value
        // is zero, and the third column of V is sent to the zero vector.
        double[] n = {v.get(0, 2), v.get(1, 2), v.get(2, 2)};
        assertArrayEquals(new double[]{0, 0, 0}, singular.transform(n), EPS);
    }
}
