package geom.homography

import math.algebra.Matrix
import geometry.projections.LinearProjection
import geometry.projections.PointPair

/**
 * Homography projection based on point correspondences (2D space only).
 */
class PointProjection(mat: Matrix) : LinearProjection(mat, true) {
    /**
     * Creates new projection by estimating homography from an array of point pairs.
     * @param points list of points (1,2)->(3,4)
     */
    constructor(points: Array<PointPair>) : this(Homography.estimate(Homography(null), points))

    /**
     * Creates new projection by estimating homography from a list of point pairs.
     * @param points list of points (1,2)->(3,4)
     */
    constructor(points: List<PointPair>) : this(points.toTypedArray())

    /**
     * EPSILON is private here and no code shown reads it.
     */
    companion object {
        private const val EPSILON = 1e-6f
    }
}
