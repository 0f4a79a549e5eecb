/*
 * Does linear algebra on a flat row-major array, where entry (r, c) sits at index r * columns + c
 * and each method recomputes that index inline. Products, transpose and column scaling fill new
 * arrays and wrap them. determinant, inverse and solve each work on a clone, choosing pivots with
 * pivotRow and exchanging rows with swapRows, so the receiver keeps its entries. isSingular builds
 * on determinant.
 */
package math.algebra;

/**
 * Dense real matrix stored row-major. Instances are mutable only through normalize().
 */
public final class Matrix {
    private final int rows;
    private final int columns;
    private final double[] data;

    /**
     * Wraps the given row-major array, which must hold rows * columns entries.
     */
    public Matrix(int rows, int columns, double[] rowMajor) {
        // A 3 x 3 matrix needs exactly 9 entries; any other length is rejected before the fields
        // are set.
        if (rowMajor.length != rows * columns) {
            throw new IllegalArgumentException("Expected " + rows * columns + " elements, got " + rowMajor.length);
        }
        this.rows = rows;
        this.columns = columns;
        this.data = rowMajor;
    }

    /**
     * The n x n identity.
     */
    public Matrix(int n) {
        // Starts from an all-zero array and sets the diagonal; for n = 3 that is indices 0, 4 and
        // 8.
        this(n, n, new double[n * n]);
        for (int i = 0; i < n; i++) {
            data[i * n + i] = 1.0;
        }
    }

    public int getRowCount() {
        return rows;
    }

    public int getColumnCount() {
        return columns;
    }

    public double get(int row, int column) {
        // Row-major index: entry (1, 2) of a matrix with 3 columns is data[5].
        return data[row * columns + column];
    }

    public Matrix copy() {
        // The clone gives the copy its own array, so changes through normalize on one do not reach
        // the other.
        return new Matrix(rows, columns, data.clone());
    }

    /**
     * Scales this matrix in place to unit Frobenius norm; the signs of the entries are kept.
     */
    public void normalize() {
        double sum = 0.0;
        for (double v : data) {
            sum += v * v;
        }
        // An all-zero matrix is left as it is instead of being divided by a zero norm.
        if (sum == 0.0) {
            return;
        }
        double norm = Math.sqrt(sum);
        for (int i = 0; i < data.length; i++) {
            data[i] /= norm;
        }
    }

    public Matrix transpose() {
        double[] t = new double[data.length];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Entry (r, c) moves to (c, r) in a result that is rows wide; in a 2 x 3 matrix,
                // (0, 2) lands at index 2 * 2 + 0 = 4.
                t[c * rows + r] = data[r * columns + c];
            }
        }
        return new Matrix(columns, rows, t);
    }

    public Matrix times(Matrix other) {
        if (columns != other.rows) {
            throw new IllegalArgumentException("Matrix dimensions do not agree");
        }
        double[] p = new double[rows * other.columns];
        for (int r = 0; r < rows; r++) {
            // The result starts at zero, so each term a * other(k, c) accumulates into row r of
            // the product.
            for (int k = 0; k < columns; k++) {
                double a = data[r * columns + k];
                for (int c = 0; c < other.columns; c++) {
                    p[r * other.columns + c] += a * other.data[k * other.columns + c];
                }
            }
        }
        return new Matrix(rows, other.columns, p);
    }

    /**
     * This matrix times diag(diagonal): column j is scaled by diagonal[j].
     */
    public Matrix timesDiagonal(double[] diagonal) {
        double[] p = new double[data.length];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // diagonal needs at least columns entries, or the read throws
                // ArrayIndexOutOfBoundsException.
                p[r * columns + c] = data[r * columns + c] * diagonal[c];
            }
        }
        return new Matrix(rows, columns, p);
    }

    /**
     * This matrix times the column vector v.
     */
    public double[] transform(double[] v) {
        if (v.length != columns) {
            throw new IllegalArgumentException("Vector length does not match the column count");
        }
        double[] out = new double[rows];
        for (int r = 0; r < rows; r++) {
            double s = 0.0;
            for (int c = 0; c < columns; c++) {
                s += data[r * columns + c] * v[c];
            }
            out[r] = s;
        }
        return out;
    }

    public double determinant() {
        requireSquare();
        double[] a = data.clone();
        int n = rows;
        double det = 1.0;
        for (int k = 0; k < n; k++) {
            int pivot = pivotRow(a, n, k);
            // The pivot is the largest entry at or below row k, so a zero pivot means that column
            // is all zero from row k down and the determinant is 0.
            if (a[pivot * n + k] == 0.0) {
                return 0.0;
            }
            if (pivot != k) {
                swapRows(a, n, k, pivot);
                // Each row exchange flips the sign of the determinant.
                det = -det;
            }
            double d = a[k * n + k];
            // The determinant is the product of the pivots; for [[0, 1], [2, 3]] the swap gives
            // -1, then the pivots 2 and 1 give -2.
            det *= d;
            for (int r = k + 1; r < n; r++) {
                double f = a[r * n + k] / d;
                // Columns left of k are already zero below the diagonal, so the update starts at
                // k.
                for (int c = k; c < n; c++) {
                    a[r * n + c] -= f * a[k * n + c];
                }
            }
        }
        return det;
    }

    /**
     * Tells whether the determinant, taken with the last diagonal entry scaled to 1 as for a
     * projective transform, is below epsilon; the scale of the entries does not count.
     */
    public boolean isSingular(double epsilon) {
        // Dividing the matrix by its last entry h scales the determinant by 1 / |h|^n, so this
        // compares that scaled value with epsilon; when h is 0 the bound is 0 and the result is
        // false.
        return Math.abs(determinant()) < epsilon * Math.pow(Math.abs(get(rows - 1, columns - 1)), rows);
    }

    /**
     * Gauss-Jordan inverse with partial pivoting; a singular matrix throws ArithmeticException.
     */
    public Matrix inverse() {
        requireSquare();
        int n = rows;
        double[] a = data.clone();
        // inv starts as the identity; the same row operations that turn a into the identity turn
        // inv into the inverse.
        double[] inv = new Matrix(n).data;
        for (int k = 0; k < n; k++) {
            int pivot = pivotRow(a, n, k);
            if (a[pivot * n + k] == 0.0) {
                throw new ArithmeticException("Matrix is singular");
            }
            swapRows(a, n, k, pivot);
            swapRows(inv, n, k, pivot);
            double d = a[k * n + k];
            for (int c = 0; c < n; c++) {
                // Dividing the pivot row makes a[k][k] equal to 1 before the other rows are
                // cleared.
                a[k * n + c] /= d;
                inv[k * n + c] /= d;
            }
            for (int r = 0; r < n; r++) {
                double f = a[r * n + k];
                // The pivot row itself and rows already zero in column k are left alone.
                if (r == k || f == 0.0) {
                    continue;
                }
                for (int c = 0; c < n; c++) {
                    a[r * n + c] -= f * a[k * n + c];
                    inv[r * n + c] -= f * inv[k * n + c];
                }
            }
        }
        return new Matrix(n, n, inv);
    }

    /**
     * Solves this * x = b by Gaussian elimination with partial pivoting.
     */
    public double[] solve(double[] b) {
        requireSquare();
        int n = rows;
        if (b.length != n) {
            throw new IllegalArgumentException("Vector length does not match the row count");
        }
        double[] a = data.clone();
        double[] x = b.clone();
        for (int k = 0; k < n; k++) {
            int pivot = pivotRow(a, n, k);
            if (a[pivot * n + k] == 0.0) {
                throw new ArithmeticException("Matrix is singular");
            }
            swapRows(a, n, k, pivot);
            // The right-hand side is exchanged along with its row so each equation stays paired
            // with its value.
            double t = x[k];
            x[k] = x[pivot];
            x[pivot] = t;
            for (int r = k + 1; r < n; r++) {
                double f = a[r * n + k] / a[k * n + k];
                for (int c = k; c < n; c++) {
                    a[r * n + c] -= f * a[k * n + c];
                }
                // The same elimination factor is applied to b, keeping the system equivalent.
                x[r] -= f * x[k];
            }
        }
        // Back substitution on the upper-triangular result; each diagonal entry is a pivot already
        // checked to be non-zero.
        for (int r = n - 1; r >= 0; r--) {
            double s = x[r];
            for (int c = r + 1; c < n; c++) {
                s -= a[r * n + c] * x[c];
            }
            x[r] = s / a[r * n + r];
        }
        return x;
    }

    private void requireSquare() {
        if (rows != columns) {
            throw new IllegalArgumentException("Matrix must be square");
        }
    }

    private static int pivotRow(double[] a, int n, int k) {
        int pivot = k;
        for (int r = k + 1; r < n; r++) {
            // The strict comparison keeps the earliest row when two entries have equal magnitude.
            if (Math.abs(a[r * n + k]) > Math.abs(a[pivot * n + k])) {
                pivot = r;
            }
        }
        return pivot;
    }

    private static void swapRows(double[] a, int n, int r1, int r2) {
        if (r1 == r2) {
            return;
        }
        for (int c = 0; c < n; c++) {
            double t = a[r1 * n + c];
            a[r1 * n + c] = a[r2 * n + c];
            a[r2 * n + c] = t;
        }
    }
}
