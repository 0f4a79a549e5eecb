package valsara.model.data

/**
 * Runs the bundle adjustment again on a set already cleared of degenerate projections, then
 * re-anchors it on its first picture.
 */
object ProjectionRefiner {
    fun refine(ps: ProjectionSet) {
        BundleAdjuster.optimize(ps)
        // Skipped when the set is empty, since normalizing needs a first homography.
        if (!ps.isEmpty()) ProjectionNormalizer.normalize(ps)
    }
}
