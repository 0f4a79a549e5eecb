/*
 * Immutable pair of double coordinates with Euclidean distance, exact value equality and a
 * unit-length homogeneous form.
 */
package geometry.projections;

import kotlin.jvm.internal.Intrinsics;

public final class Point2 {
    private final double x;
    private final double y;
    public static final PointCompanion Companion = new PointCompanion(null);

    /**
     * Appends 1 and scales the triple to unit length: (3, 4) gives 26 under the root and [3/√26,
     * 4/√26, 1/√26]; for finite coordinates the third entry is positive.
     */
    public final double[] toHomogeneous() {
        double norm2 = this.x * this.x + this.y * this.y + 1.0D;
        double root = Math.sqrt(norm2);
        double norm = 1.0D / root;
        return new double[]{norm * this.x, norm * this.y, norm};
    }

    public final double distanceTo(Point2 pt) {
        Intrinsics.checkNotNullParameter(pt, "pt");
        double dx = this.x - pt.x;
        double dy = this.y - pt.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public int hashCode() {
        return 31 * (31 + Double.hashCode(this.x)) + Double.hashCode(this.y);
    }

    /**
     * Coordinates are compared with ==, so equality is exact, with no tolerance.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && o instanceof Point2) {
            return this.x == ((Point2) o).x && this.y == ((Point2) o).y;
        } else {
            return false;
        }
    }

    public String toString() {
        return "[" + this.x + ", " + this.y + ']';
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public Point2(double x, double y) {
        super();
        this.x = x;
        this.y = y;
    }
}
