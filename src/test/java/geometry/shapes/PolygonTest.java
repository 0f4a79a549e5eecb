/*
 * Tests polygon validity and bounds. A square is valid; a self-crossing bow tie and a polygon with
 * a vertex at infinity are not. Bounding boxes come back as origin plus width and height.
 */
package geometry.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import geometry.projections.Point2;

public class PolygonTest {

    @Test
    public void polygonValidityAndBounds() {
        Polygon square = new Polygon(new Point2(0, 0), new Point2(10, 0), new Point2(10, 5), new Point2(0, 5));
        // Same four corners as the square but in crossing order, so two of its edges intersect.
        Polygon bowTie = new Polygon(new Point2(0, 0), new Point2(10, 5), new Point2(10, 0), new Point2(0, 5));
        Polygon atInfinity = new Polygon(new Point2(0, 0), new Point2(Double.POSITIVE_INFINITY, 0), new Point2(0, 5));
        assertTrue(square.isValid());
        assertFalse(bowTie.isValid());
        assertFalse(atInfinity.isValid());

        Rectangle2 box = square.boundingBox();
        assertEquals(0.0, box.getX(), 0.0);
        assertEquals(0.0, box.getY(), 0.0);
        assertEquals(10.0, box.getWidth(), 0.0);
        assertEquals(5.0, box.getHeight(), 0.0);

        Polygon shifted = new Polygon(new Point2(-3, 2), new Point2(4, 2), new Point2(4, 9));
        // The union spans x from -3 to 10 and y from 0 to 9, hence width 13 and height 9.
        Rectangle2 all = Polygon.boundsOf(square, shifted);
        assertEquals(-3.0, all.getX(), 0.0);
        assertEquals(0.0, all.getY(), 0.0);
        assertEquals(13.0, all.getWidth(), 0.0);
        assertEquals(9.0, all.getHeight(), 0.0);
    }
}
