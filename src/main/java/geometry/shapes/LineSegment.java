/*
 * Represents the bounded part of a Line between two endpoints and intersects it with infinite
 * lines or other segments. Each intersection is solved on the supporting lines, then kept only if
 * the point lies in each segment's range along its dominant axis. For parallel input, the result
 * is null when the supports differ; when they coincide, the code throws or returns a shared
 * endpoint.
 */
package geometry.shapes;

import kotlin.jvm.internal.Intrinsics;

import geometry.projections.Point2;

/**
 * A line segment, delimited by two extremities.
 */
public final class LineSegment {
    private static final double epsilon = 1.0E-10D;
    public static final LineSegmentCompanion Companion = new LineSegmentCompanion(null);

    public final Point2 intersect(Line other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // A near-zero cross product of the normals means the lines are parallel; the start point
        // then separates a distinct parallel line (null) from the segment's own support
        // (exception).
        double cross = this.line.getNormalX() * other.getNormalY() - this.line.getNormalY() * other.getNormalX();
        if (Math.abs(cross) < epsilon) {
            if (!other.containsPoint(this.startPoint)) {
                return null;
            }
            throw new IllegalArgumentException("Cannot intersect segment with its support");
        } else {
            Point2 point = this.line.intersect(other);
            return this.containsPoint(point) ? point : null;
        }
    }

    public final Point2 intersect(LineSegment other) {
        Intrinsics.checkNotNullParameter(other, "other");
        double cross = this.line.getNormalX() * other.line.getNormalY() - this.line.getNormalY() * other.line.getNormalX();
        if (Math.abs(cross) < epsilon) {
            if (!this.line.containsPoint(other.startPoint)) {
                return null;
            }
            // Collinear case: disjoint ranges give null, and overlapping ranges must meet at a
            // shared endpoint. Example: (0, 0)→(1, 0) and (1, 0)→(2, 0) overlap at x 1; this start
            // matches neither end, but this end matches the other start, so (1, 0) is returned.
            if (!(this.rangeMin > other.rangeMax) && !(this.rangeMax < other.rangeMin)) {
                if (!(this.startPoint.distanceTo(other.startPoint) < epsilon) && !(this.startPoint.distanceTo(other.endPoint) < epsilon)) {
                    if (!(this.endPoint.distanceTo(other.startPoint) < epsilon) && !(this.endPoint.distanceTo(other.endPoint) < epsilon)) {
                        throw new IllegalArgumentException("Cannot intersect overlapping segments with the same support");
                    }
                    return this.endPoint;
                }
                return this.startPoint;
            }
            return null;
        } else {
            Point2 point = this.line.intersect(other.line);
            return this.containsPoint(point) && other.containsPoint(point) ? point : null;
        }

    }

    public String toString() {
        return this.startPoint + " -> " + this.endPoint;
    }

    private boolean containsPoint(Point2 point) {
        // Distance to the supporting line is not tested, since both callers pass a point already
        // on it; points within epsilon of an endpoint count as inside even when rounding puts them
        // just outside the range.
        return !(point.distanceTo(this.startPoint) < epsilon) && !(point.distanceTo(this.endPoint) < epsilon) ? (this.alongX ? point.getX() >= this.rangeMin && point.getX() <= this.rangeMax : point.getY() >= this.rangeMin && point.getY() <= this.rangeMax) : true;

    }

    public int hashCode() {
        return 31 * (31 + this.startPoint.hashCode()) + this.endPoint.hashCode();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o instanceof LineSegment) {
            return Intrinsics.areEqual(this.startPoint, ((LineSegment) o).startPoint) && Intrinsics.areEqual(this.endPoint, ((LineSegment) o).endPoint);
        }
        return false;
    }

    public final Point2 getEndPoint() {
        return this.endPoint;
    }

    public LineSegment(Point2 startPoint, Point2 endPoint) {
        Intrinsics.checkNotNullParameter(startPoint, "startPoint");
        Intrinsics.checkNotNullParameter(endPoint, "endPoint");
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        // Line throws when the endpoints are closer than epsilon, so a zero-length segment cannot
        // be built.
        this.line = new Line(this.startPoint, this.endPoint);
        double minX = Math.min(this.startPoint.getX(), this.endPoint.getX());
        double maxX = Math.max(this.startPoint.getX(), this.endPoint.getX());
        double minY = Math.min(this.startPoint.getY(), this.endPoint.getY());
        double maxY = Math.max(this.startPoint.getY(), this.endPoint.getY());
        // Range checks use the axis with the larger extent, so a vertical segment checks y, and
        // ties choose y. Example: (0, 0)→(3, 1) gives alongX true and a range of [0, 3].
        this.alongX = maxX - minX > maxY - minY;
        if (this.alongX) {
            this.rangeMin = minX;
            this.rangeMax = maxX;
        } else {
            this.rangeMin = minY;
            this.rangeMax = maxY;
        }
    }

    private final Point2 startPoint;
    private final Point2 endPoint;
    private final Line line;
    private final double rangeMin;
    private final double rangeMax;
    private final boolean alongX;
}
