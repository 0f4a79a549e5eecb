package valsara.model.data

import geometry.shapes.Polygon
import kotlin.math.abs

/**
 * Drops degenerate projections: a picture whose projected outline is not a valid polygon, or
 * whose area changes by more than the allowed factor, loses its homography and is compacted
 * away with its matches. The first pass, before the bundle adjustment, is the more lenient.
 */
object ProjectionFilter {
    private const val FIRST_PASS_MAX_SCALE = 16.0
    private const val MAX_SCALE = 6.0

    fun filter(ps: ProjectionSet, first: Boolean) {
        // The ratio must lie strictly between 1/limit and limit. In the first pass that is 1/16 to
        // 16; in later passes it is 1/6 to 6.
        val limit = if (first) FIRST_PASS_MAX_SCALE else MAX_SCALE
        for (i in 0 until ps.pictureCount()) {
            val homography = ps.getHomography(i) ?: continue
            val picture = ps.getPicture(i)
            // Any exception while projecting counts as a degenerate projection, so it does not
            // stop the pass.
            val keep = try {
                val border = picture.getBorder(homography)
                // E.g. a 1000 by 500 picture whose outline covers 4,000,000 gives a ratio of 8:
                // kept in the first pass, dropped later.
                val ratio = area(border) / (picture.width.toDouble() * picture.height.toDouble())
                border.isValid() && ratio.isFinite() && ratio > 1.0 / limit && ratio < limit
            } catch (e: Exception) {
                false
            }
            if (!keep) ps.setHomography(i, null)
        }
        // Compacted only after the loop, so indices stay stable while homographies are cleared.
        ps.compact()
    }

    /** Shoelace area of the polygon. */
    private fun area(border: Polygon): Double {
        val n = border.cornerCount()
        var sum = 0.0
        for (i in 0 until n) {
            val p = border.getCorner(i)
            val q = border.getCorner((i + 1) % n)
            sum += p.x * q.y - q.x * p.y
        }
        return abs(sum) / 2.0
    }
}
