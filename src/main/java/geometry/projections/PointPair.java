/*
 * Holds two points as given and prints them as {p1: ..., p2: ...}.
 */
package geometry.projections;

public class PointPair {
    private final Point2 first;
    private final Point2 second;

    public String toString() {
        return "{p1: " + this.first + ", p2: " + this.second + '}';
    }

    public final Point2 getFirst() {
        return this.first;
    }

    public final Point2 getSecond() {
        return this.second;
    }

    /**
     * Neither argument is null-checked, so either field may be null and then prints as null.
     */
    public PointPair(Point2 firstCoordinates, Point2 secondCoordinates) {
        super();
        this.first = firstCoordinates;
        this.second = secondCoordinates;
    }
}
