package geometry.shapes

import geometry.projections.Point2
import kotlin.random.Random

/**
 * Class representing a simple 2D polygon, using floating point coordinates. Complex polygons are currently not supported
 * efficiently for most operations.
 */
class Polygon : Iterable<Point2> {
    /** The list of corners defining the polygon. */
    @JvmField
    internal val corners: Array<Point2>
    /**
     * The list of edges defining the polygon. Each edge is defined by two corner, using [.corners].
     */
    private val edges: Array<LineSegment>
    /**
     * The simple flag indicates whether the polygon is simple (non self-intersecting) or not.
     */
    private var simpleFlag: Boolean? = null
    /**
     * Cached result of isSimple; null until first computed.
     */
    private var simpleCache: Boolean? = null
    /**
     * Main constructor for polygon with floating point coordinates.
     *
     * @param clone If true, a copy of the points will be stored in the polygon.
     * @param pts   The corner points defining the polygon.
     */
    private constructor(clone: Boolean, pts: Array<Point2>) {
        val n = pts.size
        // Two corners are accepted, giving two opposite edges between the same points.
        if (n < 2)
            throw IllegalArgumentException("A polygon must have at least 2 corners")
        // The collection constructor passes its own fresh array, so no extra copy is needed.
        corners = if (clone) pts.clone() else pts
        // Edge i joins corner i to corner i + 1, and the last edge closes back to corner 0: with 4
        // corners, edge 3 joins corner 3 to corner 0.
        edges = Array(n) { i-> LineSegment(corners[i], corners[(i + 1) % n]) }
    }

    /**
     * Constructor for polygon with floating point coordinates. The contours are cloned in order to protect the internal state
     * of the polygon.
     *
     * @param pts The corner points defining the polygon.
     */
    constructor(vararg pts: Point2) : this(true, arrayOf(*pts)) {}

    /**
     * Constructor for polygon with floating point coordinates. The points are copied out of the collection into a new array.
     *
     * @param poly the polygon represented as a list of points
     */
    constructor(poly: Collection<Point2>) : this(false, poly.toTypedArray()) {}


    /**
     * Checks if this polygon is simple or complex. For efficiency, this methods caches the computed flag.
     *
     * @return True if the polygon is simple, false otherwise.
     */
    fun isSimple(): Boolean {
        val ret = simpleCache
        if (ret != null)
            return ret

        val n = corners.size
        // Only non-adjacent edge pairs are tested, since adjacent edges always meet at their
        // shared corner.
        for (i in 0 until n - 2) {
            // With 3 corners the only pair is edges 0 and 2, which are adjacent, so a triangle is
            // always simple; with 4 corners only the pairs (0,2) and (1,3) are tested.
            for (j in i + 2 until n) {
                // the last edge is adjacent to the first one
                if ((j + 1) % n == i) break
                if (edges[i].intersect(edges[j]) != null) {
                    simpleFlag = false
                    simpleCache = false
                    return false
                }
            }
        }
        // simpleFlag is set only on the complex path; this path sets the cache alone.
        simpleCache = true
        return true
    }

    /**
     * A valid polygon has at least three corners, all finite, and is simple; a projection that sends a
     * corner to infinity or folds the polygon over itself gives an invalid one.
     */
    fun isValid(): Boolean {
        // A NaN coordinate also fails isFinite; two-corner polygons, which the constructor
        // accepts, are never valid.
        if (corners.size < 3 || corners.any { !it.x.isFinite() || !it.y.isFinite() }) return false
        return isSimple()
    }

    /**
     * @return The number of corners of this polygon.
     */
    fun cornerCount(): Int {
        return corners.size
    }

    /**
     * Computes the bounding box of this polygon. The bounding box is defined as an axis-aligned rectangle.
     *
     * @return The bounding box.
     */
    fun boundingBox(): Rectangle2 {
        var minX: Double = Double.POSITIVE_INFINITY
        var maxX: Double = Double.NEGATIVE_INFINITY
        var minY: Double = Double.POSITIVE_INFINITY
        var maxY: Double = Double.NEGATIVE_INFINITY

        // The infinite start values make the first corner set all four extremes; a NaN coordinate
        // fails every comparison and is skipped.
        for (p in corners) {
            if (p.x < minX) minX = p.x
            if (p.x > maxX) maxX = p.x
            if (p.y < minY) minY = p.y
            if (p.y > maxY) maxY = p.y
        }
        // Width and height come from the extremes, so one corner or collinear corners give zero
        // width or height.
        return Rectangle2(minX, minY, maxX - minX, maxY - minY)
    }

    /**
     * Checks if the given point lies inside this polygon. Currently this methods is not valid for complex polygons (see
     * isSimple)
     *
     * @param pt The point to be checked.
     * @return True if the point lies within the polygon.
     */
    operator fun contains(pt: Point2): Boolean {
        // Even-odd counting is only relied on for simple polygons, so complex ones are rejected.
        if (!isSimple())
            throw IllegalStateException("contains method is not valid for a complex polygon.")

        // A line through the point in a random direction is intersected with every edge; the point is inside
        // if an odd number of those intersections lie to its right. A degenerate direction is retried.
        while (true) try {
            // A random offset in [0, 1) on each axis picks a direction; an offset of zero on both
            // gives a degenerate line, which the retry below covers.
            val l = Line(pt, Point2(pt.x + random.nextDouble(), pt.y + random.nextDouble()))
            // Each attempt counts from zero, and attempts repeat without limit while intersection
            // keeps throwing IllegalArgumentException.
            var count = 0
            for (i in corners.indices) {
                // Points within EPSILON of a corner count as inside.
                if ((corners[i].distanceTo(pt)) < EPSILON) return true
                val intersect = edges[i].intersect(l)
                if (intersect != null) {
                    // the point lies on this edge
                    if ((intersect.distanceTo(pt)) < EPSILON) return true
                    // an intersection at the edge's end point is counted by the next edge
                    if ((intersect.distanceTo(edges[i].endPoint)) < EPSILON) {
                        // Skipping the end point stops a ray through a shared corner being counted
                        // by both edges.
                        continue
                    }
                    // Only crossings with larger x, one side of the point along the line, are
                    // counted.
                    if (intersect.x > pt.x) count++
                }
            }
            // Example: a point in a square whose line crosses the left and right edges counts only
            // the right crossing, so the count is 1 and the point is inside.
            return count % 2 == 1

        } catch (e: IllegalArgumentException) {
            // degenerate intersection, try another direction
        }

    }


    /**
     * Returns true only if all the points defining the given polygon lies within the scope of the current polygon.
     *
     * @param poly The polygon to test.
     * @return True only if the given polygon is completely inside the current polygon.
     */
    fun containsPolygon(poly: Polygon): Boolean {
        //currently not valid for complex polygons (same restriction as contains method)
        if (!poly.isSimple())
            // Only the given polygon is checked here; contains rejects this polygon if it is
            // complex.
            throw IllegalStateException("contains method is not valid for a complex polygon.")

        // Only corners are tested, so edges of poly that leave this polygon between inside corners
        // are not detected.
        for (p in poly.corners) {
            // Each call checks that this polygon is simple and draws its own random direction.
            if (!this.contains(p)) {
                return false
            }
        }
        return true
    }

    /**
     * Retrieves a corner of this polygon.
     *
     * @param n The index of the corner (0 &lt;= n &lt; count())
     * @return The n-th corner, as a point with floating point coordinates.
     */
    fun getCorner(n: Int): Point2 {
        // Throws ArrayIndexOutOfBoundsException for n outside 0 until cornerCount().
        return corners[n]
    }

    /**
     * Get a point iterator for the polygon.
     *
     * @return A [Iterator] that iterates over the points of this polygon. The iterator does
     * not support remove().
     */
    override fun iterator(): Iterator<Point2> {
        return PointIterator(this)
    }

    companion object {

        /**
         * Distance below which two points are treated as equal.
         */
        private const val EPSILON = 1e-10

        /**
         * A random number generator.
         */
        private val random = Random.Default

        /**
         * One calculator is shared by all boundsOf calls.
         */
        private val calculator = BoundsCalculator(null)

        /** Bounding box of all the given polygons. */
        @JvmStatic
        fun boundsOf(vararg polys: Polygon): Rectangle2 = calculator.boundsOf(*polys)

    }
}
