/*
 * Immutable rectangle stored as an origin plus non-negative width and height, with all four values
 * compared exactly in equals and combined in hashCode.
 */
package geometry.shapes;

/**
 * An axis aligned rectangle.
 */
public final class Rectangle2 {


    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getHeight() {
        return this.height;
    }

    public int hashCode() {
        return ((31 * (31 * (31 * (31 + Double.hashCode(this.x)) + Double.hashCode(this.y)) + Double.hashCode(this.width)) + Double.hashCode(this.height)));
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o instanceof Rectangle2) {
            return this.x == ((Rectangle2) o).x && this.y == ((Rectangle2) o).y && this.width == ((Rectangle2) o).width && this.height == ((Rectangle2) o).height;
        }
        return false;
    }

    /**
     * A negative size is folded into the origin so width and height come out non-negative:
     * Rectangle2(5, 0, −3, 2) stores x 2 and width 3. NaN fails the < 0 test and is kept as given.
     */
    public Rectangle2(double x, double y, double width, double height) {
        if (width < 0) {
            this.x = x + width;
            this.width = -width;
        } else {
            this.x = x;
            this.width = width;
        }
        if (height < 0) {
            this.y = y + height;
            this.height = -height;
        } else {
            this.y = y;
            this.height = height;
        }
    }
}
