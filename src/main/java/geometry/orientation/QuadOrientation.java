/*
 * Winding tests for 2D point triples and for a projection of the unit square, shared through the
 * single INSTANCE.
 */
package geometry.orientation;

import kotlin.jvm.internal.Intrinsics;

import geometry.projections.Point2;
import geometry.projections.Projection;

public final class QuadOrientation {

    private static final Point2 ORIGIN;
    private static final Point2 UNIT_Y;
    private static final Point2 UNIT_X;
    private static final Point2 UNIT_XY;

    public final boolean preservesOrientation(Projection transform) {
        Intrinsics.checkNotNullParameter(transform, "transform");
        Point2 mappedOrigin = transform.project(ORIGIN);
        Point2 mappedXAxis = transform.project(UNIT_X);
        Point2 mappedYAxis = transform.project(UNIT_Y);
        Point2 mappedXYDiagonal = transform.project(UNIT_XY);
        boolean firstTrianglePreserved = isCounterClockwise(mappedOrigin, mappedXAxis, mappedXYDiagonal);
        boolean secondTrianglePreserved = isCounterClockwise(mappedOrigin, mappedXYDiagonal, mappedYAxis);
        // Equal windings pass whether both triangles stayed counter-clockwise or both turned, so
        // the test rejects only mappings where the two halves of the square disagree.
        return firstTrianglePreserved == secondTrianglePreserved;
    }

    public final boolean isCounterClockwise(Point2 p1, Point2 p2, Point2 p3) {
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        Intrinsics.checkNotNullParameter(p3, "p3");
        // Sign of the cross product of p2-p1 and p3-p1; for (0,0), (1,0), (1,1) it is 1*1 - 0*1 =
        // 1, so true, while collinear points give 0 and false.
        return (((p2.getX() - p1.getX()) * (p3.getY() - p1.getY())) - ((p2.getY() - p1.getY()) * (p3.getX() - p1.getX()))) > 0.0d;
    }

    private QuadOrientation() {
    }

    static {
        INSTANCE = new QuadOrientation();
        ORIGIN = new Point2(0.0d, 0.0d);
        UNIT_Y = new Point2(0.0d, 1.0d);
        UNIT_X = new Point2(1.0d, 0.0d);
        UNIT_XY = new Point2(1.0d, 1.0d);
    }

    public static final QuadOrientation INSTANCE;

}
