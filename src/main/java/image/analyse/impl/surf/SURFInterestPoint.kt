package image.analyse.impl.surf

import image.analyse.impl.descriptor.SimpleInterestPoint

/**
 * SURF interest point: position and scale, plus the sign of the Hessian trace (true when the
 * trace is >= 0, i.e. a dark blob on a brighter ground). Points of opposite sign never match,
 * so the knn index keeps them apart.
 */
class SURFInterestPoint(x: Float, y: Float, scale: Float, val isDarkBlob: Boolean) : SimpleInterestPoint(x, y, scale) {
    companion object {
        /**
         * Changing this value makes points serialized before the change unreadable.
         */
        private const val serialVersionUID = 3261957312958372081L
    }
}
