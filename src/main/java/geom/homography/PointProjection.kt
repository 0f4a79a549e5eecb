package geom.homography

import math.matrix.Matrix
import math.projection.LinearProjection2D
import geometry.projections.PointPair

/**
 * Homography projection based on point correspondences (2D space only).
 */
class PointProjection(mat: Matrix) : LinearProjection2D(mat, true) {
    /**
     * Creates new projection by estimating homography from an array of point pairs.
     * @param points list of points (1,2)->(3,4)
     */
    constructor(points: Array<PointPair>) : super(Homography.estimate(PointProjection, points), false)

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
