/*
 * Builds the 3×3 matrix of a plane rotation from a cosine and sine pair that need not have unit
 * length; Rotation's constructors get their matrix through create with the shared builder
 * instance.
 */
package geom.homography;

import kotlin.jvm.internal.DefaultConstructorMarker;

import math.algebra.Matrix;

public final class RotationBuilder {


    private Matrix buildRotation(double cosAngle, double sinAngle) {
        // Dividing by this length means only the direction of (cos, sin) counts: (3, 4) gives
        // length 5 and entries 0.6 and 0.8.
        double length = Math.sqrt(cosAngle * cosAngle + sinAngle * sinAngle);

        double[] elements = new double[9];
        double cosAngleNorm = cosAngle / length;
        double sinAngleNorm = sinAngle / length;
        // Row-major layout [c, s, 0; −s, c, 0; 0, 0, 1], with no translation.
        elements[0] = cosAngleNorm;
        elements[1] = sinAngleNorm;
        elements[3] = -sinAngleNorm;
        elements[4] = cosAngleNorm;
        elements[8] = 1.0;

        return new Matrix(3, 3, elements);
    }

    private RotationBuilder() {
    }

    public static final Matrix create(RotationBuilder builder, double cosAngle, double sinAngle) {
        return builder.buildRotation(cosAngle, sinAngle);
    }

    public RotationBuilder(DefaultConstructorMarker marker) {
        this();
    }
}
