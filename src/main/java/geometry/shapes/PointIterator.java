/*
 * Walks a polygon's corners array from index 0 to its end and rejects removal.
 */
package geometry.shapes;
import kotlin.jvm.internal.markers.KMappedMarker;

import geometry.projections.Point2;

import java.util.Iterator;

public final class PointIterator implements KMappedMarker, Iterator<Point2> {
    private int index;
    final Polygon polygon;

    public boolean hasNext() {
        return this.index < this.polygon.corners.length;
    }

    public Point2 nextPoint() {
        // Returns the current corner, then advances; hasNext is not consulted, so a call past the
        // end throws ArrayIndexOutOfBoundsException.
        return this.polygon.corners[this.index++];
    }

    public Point2 next() {
        return this.nextPoint();
    }

    PointIterator(Polygon polygon) {
        this.polygon = polygon;
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
