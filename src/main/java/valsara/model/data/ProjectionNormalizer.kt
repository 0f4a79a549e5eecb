package valsara.model.data

/**
 * Re-anchors a projection set on its first picture: every homography is expressed relative to
 * the first one, which then maps its picture onto itself.
 */
object ProjectionNormalizer {
    fun normalize(ps: ProjectionSet) {
        if (ps.pictureCount() == 0) return
        // Inverted once before the loop, because the loop overwrites the first homography first.
        val anchorInverse = ps.requireHomography(0).inverse()
        for (i in 0 until ps.pictureCount()) {
            val homography = ps.getHomography(i) ?: continue
            ps.setHomography(i, anchorInverse.compose(homography))
        }
    }
}
