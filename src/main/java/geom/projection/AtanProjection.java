/*
 * Maps a plane point to angles seen from a center at distance radius, then scales the angles back
 * to lengths by radius. A TanProjection with the same radius and center undoes it, and inverse
 * returns that projection.
 */
package geom.projection;

import geometry.projections.AbstractProjection;
import geometry.projections.Point2;
import geometry.projections.Projection;

public final class AtanProjection extends AbstractProjection {

    @Override
    public Point2 project(double x, double y) {

        // Horizontal angle from the center: for radius 100 and a point 100 to the right of the
        // center, atan(1) = π/4, so output x is about 78.54.
        double xi = Math.atan((x - centerX) / radius);
        // The vertical angle divides by the distance that includes the horizontal offset, so the
        // same y offset gives a smaller angle the further the point lies sideways from the center.
        double yi = Math.atan((y - centerY) / Math.sqrt((x - centerX) * (x - centerX) + radiusSquare));

        return new Point2(radius * xi, radius * yi);

    }

    public TanProjection inverseTan() {
        return new TanProjection(radius, centerX, centerY);
    }

    @Override
    public Projection inverse() {
        return inverseTan();
    }

    public AtanProjection(double radius, double centerX, double centerY) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        // The squared radius is stored so project need not recompute it; the check after it
        // rejects a zero or negative radius.
        this.radiusSquare = this.radius * this.radius;
        if (this.radius <= 0) {
            throw new IllegalArgumentException("Radius should be >0");
        }
    }


    private final double radius;
    private final double centerX;
    private final double centerY;
    private final double radiusSquare;
}
