/*
 * Models an infinite line by three scaled coefficients, tests point membership against a fixed
 * tolerance, and intersects two lines by solving their pair of equations. The two-point
 * constructor derives the coefficients and delegates the scaling to the three-value constructor.
 */
package geometry.shapes;

import kotlin.jvm.internal.Intrinsics;

import geometry.projections.Point2;

/**
 * A line of equation normalX * x + normalY * y + offset = 0, whose three coefficients
 * are scaled so that together they form a vector of unit length.
 */
public final class Line {
    private final double normalX;
    private final double normalY;
    private final double offset;
    private static final double epsilon = 1.0e-10;
    public static final LineCompanion Companion = new LineCompanion(null);

    public final double getNormalX() {
        return this.normalX;
    }

    public final double getNormalY() {
        return this.normalY;
    }

    public final boolean containsPoint(Point2 p) {
        Intrinsics.checkNotNullParameter(p, "p");
        // The residual equals the point's distance times the length of (normalX, normalY), so the
        // effective distance tolerance is epsilon divided by that length, which grows for lines
        // far from the origin.
        double value = this.normalX * p.getX() + this.normalY * p.getY() + this.offset;
        return Math.abs(value) < epsilon;
    }

    public final Point2 intersect(Line other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Cramer's rule on the two equations. Example: x = 2 and y = 3 scale to (1/√5, 0, −2/√5)
        // and (0, 1/√10, −3/√10); den is 1/√50, the numerators are 2/√50 and 3/√50, giving (2, 3).
        double xNum = this.normalY * other.offset - this.offset * other.normalY;
        double yNum = this.offset * other.normalX - this.normalX * other.offset;
        double den = this.normalX * other.normalY - this.normalY * other.normalX;
        if (Math.abs(den) < epsilon) {
            throw new IllegalArgumentException("Cannot intersect parallel lines");
        }
        return new Point2(xNum / den, yNum / den);
    }

    public int hashCode() {
        return (31 * (31 * (31 + Double.hashCode(this.normalX)) + Double.hashCode(this.normalY)) + Double.hashCode(this.offset));
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o instanceof Line) {
            return this.normalX == ((Line) o).normalX && this.normalY == ((Line) o).normalY && this.offset == ((Line) o).offset;
        }
        return false;
    }

    public Line(double a, double b, double c) {
        double magnitude = Math.sqrt(a * a + b * b + c * c) ;
        // All three coefficients being zero would divide by zero; using 1 instead leaves a (0, 0,
        // 0) line that contains every point.
        if (magnitude == 0.0) {
            magnitude = 1.0;
        }
        double norm = 1.0 / magnitude;
        this.normalX = a * norm;
        this.normalY = b * norm;
        this.offset = norm * c;
    }

    public Line(Point2 p1, Point2 p2) {
        // The coefficients are (y1 − y2, x2 − x1, x1·y2 − x2·y1), so (0, 0) and (1, 1) give (−1,
        // 1, 0), the line y = x. This call must come first, so a null point fails in getY before
        // the null checks below.
        this(p1.getY() - p2.getY(), p2.getX() - p1.getX(), p1.getX() * p2.getY() - p2.getX() * p1.getY());
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        if (p1.distanceTo(p2) < epsilon) {
            throw new IllegalArgumentException("Points defining a line should not be identical");
        }
    }
}
