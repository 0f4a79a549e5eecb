package knn

import image.analyse.api.descriptor.InterestPointDescriptor
import image.analyse.impl.surf.SURFInterestPoint

/**
 * Assumes that the descriptor's point is a SURFInterestPoint. Dark-blob points go to
 * this index, all others to a separate fallback index.
 */
class SurfPointTree(descriptorSize: Int) : KnnIndex(descriptorSize) {
    /**
     * Holds every point that is not a dark blob, so dark-blob and other points are never compared
     * with each other.
     */
    private val fallback: KnnIndex

    init {
        fallback = KnnIndex(descriptorSize)
    }

    override fun add(descrip: InterestPointDescriptor, o: Any?) {
        // Throws ClassCastException when the point is not a SURFInterestPoint.
        val ip = descrip.getPoint() as SURFInterestPoint
        if (ip.isDarkBlob) {
            super.add(descrip, o)
        } else {
            fallback.add(descrip, o)
        }
    }

    override fun searchNearest(
            descrip: InterestPointDescriptor,
            maxDist: Float,
            closeK: Int,
            listToFill: MutableList<Any?>
    ) {
        // Searches only the index that the query's orientation selects, matching where add placed
        // such points.
        val ip = descrip.getPoint() as SURFInterestPoint
        if (ip.isDarkBlob) {
            super.searchNearest(descrip, maxDist, closeK, listToFill)
        } else {
            fallback.searchNearest(descrip, maxDist, closeK, listToFill)
        }
    }

    override fun searchNearestLimited(
            descrip: InterestPointDescriptor,
            maxDist: Float,
            closeK: Int,
            limit: Int,
            listToFill: MutableList<Any?>
    ) {
        val ip = descrip.getPoint() as SURFInterestPoint
        if (ip.isDarkBlob) {
            super.searchNearestLimited(descrip, maxDist, closeK, limit, listToFill)
        } else {
            fallback.searchNearestLimited(descrip, maxDist, closeK, limit, listToFill)
        }
    }

    /**
     * Reports the deeper of both indexes, but setting changes only this index's depth.
     */
    override fun getMaxDepth(): Int =
        Math.max(super.getMaxDepth(), fallback.maxDepth)
    override fun setMaxDepth(depth: Int) {
        super.setMaxDepth(depth)
        }
}
