/*
 * Rotates pairs of columns of a working copy until every pair is orthogonal, applying each
 * rotation also to an identity so that it accumulates V. It stops after a sweep with no rotation
 * or after 100 sweeps. The final column lengths become the singular values, and the columns
 * divided by their lengths become U. Columns of U and V are then reordered together by descending
 * length.
 */
package math.algebra;

/**
 * Singular value decomposition A = U * diag(s) * V^T by one-sided Jacobi rotations, for a matrix
 * with at least as many rows as columns. The singular values are sorted in descending order, so
 * the last column of V spans the (near) null space.
 */
public final class SingularValueDecomposition {
    private static final int maxSweeps = 100;
    private static final double epsilon = 1.0e-15;

    private final Matrix u;
    private final Matrix v;
    private final double[] singularValues;

    public SingularValueDecomposition(Matrix matrix) {
        int m = matrix.getRowCount();
        int n = matrix.getColumnCount();
        if (m < n) {
            throw new IllegalArgumentException("Matrix must have at least as many rows as columns");
        }
        // The entries are copied into a working array, so the rotations do not touch the input
        // matrix.
        double[][] a = new double[m][n];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                a[i][j] = matrix.get(i, j);
            }
        }
        double[][] w = new double[n][n];
        for (int i = 0; i < n; i++) {
            w[i][i] = 1.0;
        }
        for (int sweep = 0; sweep < maxSweeps; sweep++) {
            boolean rotated = false;
            for (int p = 0; p < n - 1; p++) {
                for (int q = p + 1; q < n; q++) {
                    double alpha = 0.0, beta = 0.0, gamma = 0.0;
                    for (int i = 0; i < m; i++) {
                        alpha += a[i][p] * a[i][p];
                        beta += a[i][q] * a[i][q];
                        gamma += a[i][p] * a[i][q];
                    }
                    // A pair whose dot product is negligible against the product of their lengths
                    // counts as orthogonal and is not rotated.
                    if (gamma == 0.0 || Math.abs(gamma) <= epsilon * Math.sqrt(alpha * beta)) {
                        continue;
                    }
                    rotated = true;
                    double zeta = (beta - alpha) / (2.0 * gamma);
                    // t is the smaller-magnitude root of t^2 + 2 zeta t - 1 = 0, the tangent of
                    // the rotation that makes the dot product of the two columns zero.
                    double t = Math.signum(zeta) / (Math.abs(zeta) + Math.sqrt(1.0 + zeta * zeta));
                    // signum(0) would make t zero and leave the pair unrotated; when zeta is 0, t
                    // = 1 (a 45-degree turn) is the root.
                    if (zeta == 0.0) {
                        t = 1.0;
                    }
                    double c = 1.0 / Math.sqrt(1.0 + t * t);
                    double s = c * t;
                    rotate(a, m, p, q, c, s);
                    // Applying the same rotation to w keeps the working matrix equal to the input
                    // times w, so w ends as V.
                    rotate(w, n, p, q, c, s);
                }
            }
            if (!rotated) {
                break;
            }
        }
        double[] norms = new double[n];
        for (int j = 0; j < n; j++) {
            double sum = 0.0;
            for (int i = 0; i < m; i++) {
                sum += a[i][j] * a[i][j];
            }
            norms[j] = Math.sqrt(sum);
        }
        Integer[] order = new Integer[n];
        for (int j = 0; j < n; j++) {
            order[j] = j;
        }
        // Indices are sorted by descending column length; Arrays.sort on objects is stable, so
        // equal lengths keep their column order.
        java.util.Arrays.sort(order, (j1, j2) -> Double.compare(norms[j2], norms[j1]));
        singularValues = new double[n];
        double[] ud = new double[m * n];
        double[] vd = new double[n * n];
        for (int k = 0; k < n; k++) {
            int j = order[k];
            singularValues[k] = norms[j];
            for (int i = 0; i < m; i++) {
                // A zero-length column gives a zero column of U instead of NaN from dividing by
                // zero.
                ud[i * n + k] = norms[j] == 0.0 ? 0.0 : a[i][j] / norms[j];
            }
            for (int i = 0; i < n; i++) {
                // Column k of V takes column j of w, the same permuted column as U and the
                // singular value, so the three stay matched.
                vd[i * n + k] = w[i][j];
            }
        }
        u = new Matrix(m, n, ud);
        v = new Matrix(n, n, vd);
    }

    private static void rotate(double[][] a, int rows, int p, int q, double c, double s) {
        for (int i = 0; i < rows; i++) {
            double ap = a[i][p];
            double aq = a[i][q];
            a[i][p] = c * ap - s * aq;
            a[i][q] = s * ap + c * aq;
        }
    }

    public Matrix getU() {
        return u;
    }

    public Matrix getV() {
        return v;
    }

    /**
     * The live array of singular values, in descending order.
     */
    public double[] getSingularValues() {
        return singularValues;
    }
}
