/*
 * Computes the axis-aligned bounding box of the corners of several polygons. It tracks running
 * minima and maxima of x and y over every corner, then returns a Rectangle2 with origin (minX,
 * minY) and size (maxX − minX, maxY − minY). The Iterable and varargs overloads share that loop
 * and differ only in how they treat an empty input.
 */
package geometry.shapes;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import geometry.projections.Point2;

import java.util.Iterator;

public final class BoundsCalculator {
    public final Rectangle2 boundsOf(Iterable<Polygon> polys) {
        Intrinsics.checkNotNullParameter(polys, "polys");
        // Infinite starting values let the first corner set all four bounds. Example: corners (1,
        // 2) and (4, −1) give minX 1, maxX 4, minY −1, maxY 2, so Rectangle2(1, −1, 3, 3). An
        // empty iterable has no special case, and the infinite values reach Rectangle2 unchanged.
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        Iterator<Polygon> iterator = polys.iterator();
        while(iterator.hasNext()) {
            Polygon poly = iterator.next();
            Point2[] points = poly.corners;
            int pointCount = points.length;
            for(int j = 0; j < pointCount; j++) {

                Point2 point = points[j];
                double x = point.getX();
                if(x < minX) {
                    minX = x;
                }
                if(x > maxX) {
                    maxX = x;
                }
                double y = point.getY();
                if(y < minY) {
                    minY = y;
                }
                if(y > maxY) {
                    maxY = y;
                }
            }
        }
        return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
    }

    public final Rectangle2 boundsOf(Polygon... polys) {
        Intrinsics.checkNotNullParameter(polys, "polys");
        // An empty argument list returns a zero rectangle at the origin; polygons with no corners
        // still leave the bounds at their infinite starting values.
        if(polys.length == 0) {
            return new Rectangle2(0.0, 0.0, 0.0, 0.0);
        } else {
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            int borderCount = polys.length;
            for(int i = 0; i < borderCount; i++) {
                Polygon poly = polys[i];
                Point2[] points = poly.corners;
                int pointCount = points.length;
                for(int j = 0; j < pointCount; j++) {
                    Point2 point = points[j];
                    double x = point.getX();
                    if(x < minX) {
                        minX = x;
                    }
                    if(x > maxX) {
                        maxX = x;
                    }
                    double y = point.getY();
                    if(y < minY) {
                        minY = y;
                    }
                    if(y > maxY) {
                        maxY = y;
                    }
                }
            }
            return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
        }
    }

    private BoundsCalculator() {
    }

    public BoundsCalculator(DefaultConstructorMarker marker) {
        this();
    }
}
