/*
 * Provides the single identity projection: both project overloads return the coordinates
 * unchanged, inverse and inverseLinear return the same instance, and compose returns its argument.
 */
package geometry.projections;

import kotlin.jvm.internal.Intrinsics;

import math.algebra.Matrix;

public final class IdentityProjection extends LinearProjection {
    private static final IdentityProjection INSTANCE;

    public Point2 project(Point2 point) {
        Intrinsics.checkNotNullParameter(point, "point");
        // Returns the same Point2 object, not a new one.
        return point;
    }

    public Point2 project(double x, double y) {
        return new Point2(x, y);
    }

    public IdentityProjection self() {
        return this;
    }

    /**
     * The inverse is the singleton itself, keeping identity checks by reference valid.
     */
    public Projection inverse() {
        return this.self();
    }

    public LinearProjection inverseLinear() {
        return this.self();
    }

    public Projection compose(Projection proj) {
        Intrinsics.checkNotNullParameter(proj, "proj");
        return proj;
    }

    private IdentityProjection() {
        // Passes false so the new matrix is kept as built; it still goes through
        // LinearProjection's size, diagonal and singularity checks.
        super(new Matrix(3), false);
    }

    public static final IdentityProjection getInstance() {
        return INSTANCE;
    }

    static {
        INSTANCE = new IdentityProjection();
    }

    public static final IdentityProjectionCompanion Companion = new IdentityProjectionCompanion(null);
}
