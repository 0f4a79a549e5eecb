package geom.homography;

import geometry.projections.LinearProjection;
import geometry.projections.Projection;

public final class Rotation extends LinearProjection {

    @Override
    public LinearProjection inverseLinear() {
        // The sign of entry (2,2) flips the inverse when the matrix has been negated, since a negated
        // homography is still the same transform.
        double factor = getMatrix().get(2, 2) >= 0 ? +1 : -1;
        // Passing the negated sine builds the transposed matrix, which is the inverse of a
        // rotation.
        return new Rotation(factor * getMatrix().get(0, 0), -factor * getMatrix().get(0, 1));
    }

    @Override
    public Projection inverse() {
        return inverseLinear();
    }

    public Rotation(double cosAngle, double sinAngle) {
        super(RotationBuilder.create(builder, cosAngle, sinAngle), false);
    }


    public Rotation(double angleRad) {
        super(RotationBuilder.create(builder, Math.cos(angleRad), Math.sin(angleRad)), false);
    }


    public static final RotationBuilder builder = new RotationBuilder(null);
}
