/*
 * Applies a 3×3 homogeneous matrix to 2D points: each point gets a third coordinate of 1, is
 * multiplied by the matrix, then divided by the third result. Composing with another linear
 * projection multiplies the matrices into a new LinearProjection, and any other projection goes to
 * the composition combiner.
 */
package geometry.projections;

import kotlin.jvm.internal.Intrinsics;

import math.algebra.Matrix;

public class LinearProjection extends AbstractProjection {
    private final Matrix matrix;
    private static final double singularityEpsilon = 1.0E-9D;

    public final Matrix getMatrix() {
        return this.matrix.copy();
    }

    /**
     * Example: rows [2, 0, 1], [0, 2, 0], [0, 0, 1] map (3, 4) to sx 7, sy 8, sw 1, giving (7, 8);
     * when sw is 0 the double division yields infinity or NaN rather than throwing.
     */
    public Point2 project(double x, double y) {
        double sx = this.matrix.get(0, 0) * x + this.matrix.get(0, 1) * y + this.matrix.get(0, 2);
        double sy = this.matrix.get(1, 0) * x + this.matrix.get(1, 1) * y + this.matrix.get(1, 2);
        double sw = this.matrix.get(2, 0) * x + this.matrix.get(2, 1) * y + this.matrix.get(2, 2);
        return new Point2(sx / sw, sy / sw);
    }

    public LinearProjection inverseLinear() {
        return new LinearProjection(this.matrix.inverse(), false);
    }

    public Projection inverse() {
        return this.inverseLinear();
    }

    public Projection compose(Projection proj) {
        Intrinsics.checkNotNullParameter(proj, "proj");
        if (!(proj instanceof LinearProjection)) {
            return ComposedProjection.Companion.combine(this, proj);
        } else {
            // The product this × proj acts on a column vector as proj first, then this, matching
            // project; composing with the identity singleton returns this unchanged.
            return proj == IdentityProjection.Companion.getInstance() ? this : new LinearProjection(this.matrix.times(((LinearProjection) proj).matrix), false);
        }
    }

    public final double entryAt(int row, int column) {
        return this.matrix.get(row, column);
    }

    public LinearProjection(Matrix mat, boolean copyMatrix) {
        super();
        Intrinsics.checkNotNullParameter(mat, "mat");
        boolean squareOfThree = mat.getRowCount() == 3 && mat.getColumnCount() == 3;

        if (!squareOfThree) {
            throw new IllegalArgumentException("2D linear projection matrix must be square and of dimension 3".toString());
        }

        // The [2][2] entry is checked before normalize runs, and a zero there throws even when the
        // matrix is otherwise invertible.
        boolean lastDiagonalSet = mat.get(2, 2) != 0.0D;

        if (!lastDiagonalSet) {
            throw new IllegalArgumentException("Third diagonal element must not be null".toString());
        } else {
            // With copyMatrix false, the caller's Matrix object becomes this projection's state
            // and normalize is called on it directly.
            this.matrix = copyMatrix ? mat.copy() : mat;
            this.matrix.normalize();
            if (this.matrix.isSingular(singularityEpsilon)) {
                throw new IllegalArgumentException("2D linear projection is singular! (Det=" + this.getMatrix().determinant() + ')');
            }
        }
    }

    public static final LinearProjectionCompanion Companion = new LinearProjectionCompanion(null);
}
