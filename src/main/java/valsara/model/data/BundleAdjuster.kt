package valsara.model.data

import math.algebra.Matrix
import math.algebra.MatrixUtils
import geometry.projections.LinearProjection
import geometry.projections.Point2
import geom.homography.PointProjection
import kotlin.math.sqrt

/**
 * This class will perform the bundle adjusting optimization given the [ProjectionSet] provided.
 *
 * Images are supposed to be already matched and their homographies available.
 *
 * Each iteration consists on:
 *
 * - Compute projected points using available homographies
 * - Compute their center of gravity
 * - Compute the gradient of the total squared norm of the projected points. It has a component on
 *   the gradient of the center of gravity derivative. Two component: one for the respect to the real location
 *   of the associated point (in the particular image under consideration), other for the respect to the
 *   center of gravity.
 * - Compute the Hessian of the total squared norm.
 * - System of equations to solve is: `dot(H, dx) + d(cgnorm)/dx^i = 0`. `dx` is the set of displacements
 *   for the optimum point.
 *
 * This process should stop if:
 *
 * - There are no matches left or no tracks could be built.
 * - The RMS distance of the projected points to their centers of gravity is below certain threshold (10^-5).
 * - The relative improvement with respect to the former iteration was less than certain value (associated
 *   to the minimum improvement expected).
 *
 */
object BundleAdjuster {
    private val log = org.slf4j.LoggerFactory.getLogger("BundleAdjuster")

    /**
     * Tolerance control, aimed to stop the process based on the relative improvement of
     * the last iteration with respect to the current one.
     */
    private const val RELATIVE_TOLERANCE = .05

    /**
     * Error below which the process stops.
     */
    private const val MIN_ERROR = .00001

    /**
     * Implements the bundle adjusting procedure.
     */
    fun optimize(bundleBean: ProjectionSet) {
        var lastCount = 0
        var matchingPoints = arrayOf<Array<Point2?>>()
        var previousDiff = Double.NaN
        while (bundleBean.hasMatches()) {
            val imageCount = bundleBean.pictureCount()
            // (Re)Compute the matches if necessary
            if (lastCount != imageCount) {
                lastCount = imageCount
                matchingPoints = buildTracks(bundleBean)
            }
            if (matchingPoints.isEmpty()) return
            if (matchingPoints[0].isEmpty()) return
            // Every track row has one cell per image, so a row length different from the current
            // image count means the tracks are stale.
            if (imageCount != matchingPoints[0].size)
                throw IllegalStateException("Incompatible data")
            val projections = reproject(bundleBean, matchingPoints)
            val cg = computeCentroids(projections)
            val diff = computeRmsError(projections, cg)
            if (diff < MIN_ERROR) return
            // Stops when an iteration lowers the RMS by less than 5 % of the previous value. For
            // example, going from 1.0 to 0.96 is a 4 % drop and ends the loop. An error that grows
            // also ends it, since the ratio is then negative. The first pass has no previous
            // value, shown by NaN, and skips this test.
            if (!previousDiff.isNaN() && (previousDiff - diff) / previousDiff < RELATIVE_TOLERANCE)
                return
            previousDiff = diff
            // The gradient and the Hessians are built from the projections taken before the
            // update, and the homographies are then replaced in place.
            val gradient = computeGradient(bundleBean, matchingPoints, projections, cg)
            val hessians =  computeHessians(bundleBean, matchingPoints, projections)
            val dx = solveUpdates(gradient, hessians)
            applyUpdates(bundleBean, dx)
        }
    }

    /**
     * Builds a set of matches according to the list of matches known by the given bean.
     *
     * @param bundleBean Object providing the list of matches to base the tracks upon.
     * @return The list of matches.
     */
    private fun buildTracks(bundleBean: ProjectionSet): Array<Array<Point2?>> {
        val imageCount = bundleBean.pictureCount()
        if (imageCount == 0) return emptyArray()
        val indexMatches = Array(imageCount){ HashMap<Point2, Int>() }
        var matchCount = 0
        // Assign an ID to existing matches
        for (link in bundleBean.getMatchQueue()) {
            val id1 = link.first()
            val id2 = link.second()
            // Links must list their image ids in ascending order, and the second image must come
            // after the first in the set's index order. Otherwise an IllegalStateException is
            // thrown.
            if (id1 >= id2) throw IllegalStateException("Invalid image order in matching bean")
            val index1 = bundleBean.indexOf(id1)
            if (index1 < 0) throw IllegalStateException("First image not found")
            val index2 = bundleBean.indexOf(id2)
            if (index2 <= index1) throw IllegalStateException("Second image not found or before the first one")
            val indexMatch1 = indexMatches[index1]
            val indexMatch2 = indexMatches[index2]
            for (matching in link) {
                val start = matching.first
                val end = matching.second
                // Each image keeps a map from a point to a track id. The same point met again in a
                // later link joins the track it already has, which chains pairwise matches across
                // several images.
                val id01 = indexMatch1[start]
                val id02 = indexMatch2[end]
                if (id01 == null) {
                    if (id02 == null) {
                        val matchId = matchCount++
                        indexMatch1[start] = matchId
                        indexMatch2[end] = matchId
                    } else {
                        indexMatch1[start] = id02
                    }
                } else {
                    if (id02 == null) {
                        indexMatch2[end] = id01
                    } else {
                        // The two points already belong to different tracks. Both are dropped from
                        // their maps instead of merging the tracks. Any other member of those
                        // tracks keeps its id, so a track can lose points without being removed.
                        if (id01 != id02) {
                            log.info("Confusion when matching $link")
                            indexMatch1.remove(start)
                            indexMatch2.remove(end)
                        }
                        // else: previously defined point
                    }
                }
            }
        }
        // Build the match collection
        val matches = Array(matchCount){ arrayOfNulls<Point2>(imageCount) }
        for (currentImage in 0 until imageCount) {
            // Re-traverse the whole set for this particular image
            for (disposition in indexMatches[currentImage].entries) {
                // Assign the intersection point
                matches[disposition.value][currentImage] = disposition.key
            }
        }
        return matches
    }

    /**
     * Computes the projection of the source points over the projection set. The source point collection was
     * built by [buildTracks].
     */
    private fun reproject(
        bundleBean: ProjectionSet, source: Array<Array<Point2?>>
    ): Array<Array<Point2?>> {
        val matchCount = source.size
        if (matchCount == 0) throw IllegalStateException("No source point/Image relationship")
        val imageCount = bundleBean.pictureCount()
        if (source[0].size != imageCount) throw IllegalStateException("Incompatible bundleAdjustmentBean")
        return Array(matchCount){ matchIndex ->
            val currentSource = source[matchIndex]
            Array(imageCount){ currentImage ->
                val currentPoint = currentSource[currentImage] ?: return@Array null
                // Then, project the current point
                bundleBean.requireHomography(currentImage).project(currentPoint)
            }
        }
    }

    /**
     * Computes the centroid of every row in the given matrix. Empty rows result on null centroids.
     */
    private fun computeCentroids(source: Array<Array<Point2?>>): Array<Point2?> {
        val pointCount = source.size
        if (pointCount == 0) throw IllegalStateException("No projected point/Image relationship")
        val imageCount = source[0].size
        return Array(pointCount){ index ->
            val currentMatch = source[index]
            var count = 0
            var mx = 0.0
            var my = 0.0
            for (projectionIndex in 0 until imageCount) {
                val point = currentMatch[projectionIndex]
                if (point != null) {
                    ++count
                    mx += point.getX()
                    my += point.getY()
                }
            }
            // A row with no points gives null rather than dividing by a zero count.
            if (count > 0) Point2(mx / count, my / count) else null
        }
    }

    /**
     * Computes the RMS distance between the projections and their respective centroids.
     */
    private fun computeRmsError(
        projections: Array<Array<Point2?>>,
        centroids: Array<Point2?>
    ): Double {
        val rowCount = projections.size
        if (rowCount == 0) throw IllegalStateException("No projected point/Image relationship")
        if (centroids.size != rowCount) throw IllegalStateException("Incompatible Data")
        val imageCount = projections[0].size
        var result = 0.0
        var count = 0
        for (rowIndex in 0 until rowCount) {
            // Compute the current difference
            val row = projections[rowIndex]
            // A null centroid means every cell in the row is null, so skipping the row skips no
            // points.
            val centroid = centroids[rowIndex] ?: continue
            val cx = centroid.getX()
            val cy = centroid.getY()
            for (columnIndex in 0 until imageCount) {
                val point = row[columnIndex] ?: continue
                ++count
                val deltaX = point.getX() - cx
                val deltaY = point.getY() - cy
                result += deltaX * deltaX + deltaY * deltaY
            }
        }
        // Really compute the error
        return if (count == 0) .000005 else sqrt(result / count)
    }

    /**
     * Computes the gradient of the objective function that is being optimized.
     */
    private fun computeGradient(
        bundleBean: ProjectionSet,
        source: Array<Array<Point2?>>,
        projectorBases: Array<Array<Point2?>>,
        projectorCenters: Array<Point2?>
    ): Array<DoubleArray> {
        val matchCount = source.size
        if (matchCount == 0) throw IllegalStateException("No projected point/Image relationship")
        if (matchCount != projectorBases.size) throw IllegalStateException("Incompatible projected data")
        if (matchCount != projectorCenters.size) throw IllegalStateException("Incompatible center of gravity data")
        val imageCount = bundleBean.pictureCount()
        if (imageCount != source[0].size) throw IllegalStateException("Invalid source points")
        if (imageCount != projectorBases[0].size) throw IllegalStateException("Invalid projected points")
        val result = Array(imageCount){ DoubleArray(8) }
        for (matchIndex in 0 until matchCount) {
            val match = source[matchIndex]
            val destinationRow = projectorBases[matchIndex]
            // Get the center
            val centroid = projectorCenters[matchIndex] ?: continue
            val cx = centroid.getX()
            val cy = centroid.getY()
            // We will compute the derivative component wrt this point
            for (projectionIndex in 0 until imageCount) {
                val sourcePoint = match[projectionIndex] ?: continue
                val sx = sourcePoint.getX()
                val sy = sourcePoint.getY()
                // reproject yields a point wherever the source point exists, so a null here means
                // the two arrays fell out of step.
                val targetPoint = destinationRow[projectionIndex] ?: throw IllegalStateException("Null destination")
                val tx = targetPoint.getX()
                val ty = targetPoint.getY()
                val projection = bundleBean.requireHomography(projectionIndex) as LinearProjection
                // The homography is divided by its (2, 2) entry so the last entry becomes 1. That
                // leaves eight free parameters, which is why the gradient and the Hessian have
                // size 8. A zero (2, 2) entry makes these ratios non-finite.
                val c = projection.entryAt(2, 2)
                val h0 = projection.entryAt(2, 0) / c
                val h1 = projection.entryAt(2, 1) / c
                // dt is the projective denominator h0 * sx + h1 * sy + 1, computed on the
                // homography after scaling it by entry (2, 2). It is zero for points on the line
                // at infinity, and then every weight derived from it is infinite.
                val dt = (h0 * sx + h1 * sy + 1).toDouble()
                val dp = 2 / dt
                val dpx = (tx - cx) * dp
                val dpy = (ty - cy) * dp
                val currentTarget = result[projectionIndex]
                // Slots 0 to 5 follow the top two rows of the homography, in the order (0,0),
                // (0,1), (0,2), (1,0), (1,1), (1,2). Slots 6 and 7 follow (2,0) and (2,1).
                // applyUpdates adds dx to the entries in this same order.
                currentTarget[0] += sx * dpx
                currentTarget[1] += sy * dpx
                currentTarget[2] += dpx
                currentTarget[3] += sx * dpy
                currentTarget[4] += sy * dpy
                currentTarget[5] += dpy
                val comp = tx * dpx + ty * dpy
                currentTarget[6] -= sx * comp
                currentTarget[7] -= sy * comp
            }
        }
        return result
    }

    /**
     * Computes the Hessian of the objective function that is being optimized.
     */
    private fun computeHessians(
        bundleBean: ProjectionSet,
        source: Array<Array<Point2?>>,
        projectorBases: Array<Array<Point2?>>
    ): Array<Matrix> {
        val matchCount = source.size
        if (matchCount == 0) throw IllegalStateException("No projected point/Image relationship")
        if (matchCount != projectorBases.size) throw IllegalStateException("Incompatible projected data")
        val imageCount = bundleBean.pictureCount()
        if (imageCount != source[0].size) throw IllegalStateException("Invalid source points")
        if (imageCount != projectorBases[0].size) throw IllegalStateException("Invalid projected points")
        // Each image gets a flat 8x8 matrix in row-major order, so entry (r, c) sits at index 8 *
        // r + c. The eight unknowns are the homography entries normalized by entry (2, 2), leaving
        // out that entry itself.
        val hessians = Array(imageCount){ DoubleArray(64) }
        for (rowIndex in 0 until matchCount) {
            val match = source[rowIndex]
            val projectionCollection = projectorBases[rowIndex]
            // We will compute the derivative component wrt this point
            for (imageIndex in 0 until imageCount) {
                val sourcePoint = match[imageIndex] ?: continue
                val sx = sourcePoint.getX()
                val sy = sourcePoint.getY()
                val targetPoint = projectionCollection[imageIndex] ?: throw IllegalStateException("Null destination")
                val tx = targetPoint.getX()
                val ty = targetPoint.getY()
                val projection = bundleBean.requireHomography(imageIndex) as LinearProjection
                val c = projection.entryAt(2, 2)
                val h0 = projection.entryAt(2, 0) / c
                val h1 = projection.entryAt(2, 1) / c
                val dt = (h0 * sx + h1 * sy + 1).toDouble()
                // The Hessian weight is 2 / dt², while the gradient uses 2 / dt. With dt = 2, for
                // example, the gradient weight is 1 and the Hessian weight is 0.5.
                val dp = 2 / dt / dt
                // Update each of the row-image hessians (upper triangle only)
                val own = hessians[imageIndex]
                val v00 = sx * sx * dp
                val v01 = sx * sy * dp
                val v11 = sy * sy * dp
                val v02 = sx * dp
                val v12 = sy * dp

                own[0] += v00
                own[1] += v01
                own[2] += v02
                own[6] -= v00 * tx
                own[7] -= v01 * tx
                own[9] += v11
                own[10] += v12
                own[14] -= v01 * tx
                own[15] -= v11 * tx
                own[18] += dp
                own[22] -= v02 * tx
                own[23] -= v12 * tx
                own[27] += v00
                own[28] += v01
                own[29] += v02
                own[30] -= v00 * ty
                own[31] -= v01 * ty
                own[36] += v11
                own[37] += v12
                own[38] -= v01 * ty
                own[39] -= v11 * ty
                own[45] += dp
                own[46] -= v02 * ty
                own[47] -= v12 * ty
                val p = tx * tx + ty * ty
                own[54] += v00 * p
                own[55] += v01 * p
                own[63] += v11 * p
            }
        }
        // Copy the hessian lower diagonal
        return Array(imageCount){
            val own = hessians[it]
            // Mirrors the upper triangle into the lower one: entry (r, c) with r > c takes the
            // value at (c, r), stored row-major as 8 * r + c. Only the upper triangle is
            // accumulated in the loop above, so without this copy the matrix would not be
            // symmetric.
            for (r in 1..7) for(c in 0 until r) own[8 * r + c] = own[8 * c + r]
            Matrix(8, 8, own)
        }
    }

    /**
     * Computes the increments of the homography entries.
     */
    private fun solveUpdates(
        gradient: Array<DoubleArray>,
        hessians: Array<Matrix>
    ): Array<DoubleArray> {
        val imageCount = gradient.size
        if (imageCount == 0) throw IllegalStateException("No gradient nor hessian")
        if (imageCount != hessians.size) throw IllegalStateException("Incompatible gradient and hessian")
        return Array(imageCount){
            try {
                // Solve hessian * dx = gradient
                val dx = hessians[it].solve(gradient[it])
                // Scale it by -1 -> we want to minimize
                MatrixUtils.scale(dx, -1.0)
                dx
            } catch (exception: Exception) {
                // No update therefore
                DoubleArray(8)
            }
        }
    }

    /**
     * Applies the updates to the projections.
     */
    private fun applyUpdates(
        bundleBean: ProjectionSet, changes: Array<DoubleArray>
    ) {
        val imageCount = bundleBean.pictureCount()
        if (imageCount == 0) throw IllegalStateException("No Images")
        if (imageCount != changes.size) throw IllegalStateException("Incompatible data")
        for (row in 0 until imageCount) {
            val currentProjection = bundleBean.requireHomography(row) as LinearProjection
            val c = currentProjection.entryAt(2, 2)
            val dx = changes[row]
            if (dx.size != 8) throw IllegalStateException("Invalid dx vector. Size should be 8")
            try {
                // The new homography is the normalized old one plus the step, so its (2, 2) entry
                // stays 1. The set entry at (2, 2) is written without dx.
                bundleBean.setHomography(row, PointProjection(Matrix(3, 3, doubleArrayOf(
                    currentProjection.entryAt(0, 0) / c + dx[0],
                    currentProjection.entryAt(0, 1) / c + dx[1],
                    currentProjection.entryAt(0, 2) / c + dx[2],
                    currentProjection.entryAt(1, 0) / c + dx[3],
                    currentProjection.entryAt(1, 1) / c + dx[4],
                    currentProjection.entryAt(1, 2) / c + dx[5],
                    currentProjection.entryAt(2, 0) / c + dx[6],
                    currentProjection.entryAt(2, 1) / c + dx[7],
                    currentProjection.entryAt(2, 2) / c
            ))))
            } catch (exception: Exception) {  // Just skip the case
            }
        }
    }
}
