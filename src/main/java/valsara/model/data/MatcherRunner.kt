package valsara.model.data

import app.image.view.SurfPageDetector
import image.analyse.api.DescriptorList
import image.analyse.impl.integral.IntegralImage

/**
 * Runs the SURF detector over one integral image and returns its descriptors.
 */
object MatcherRunner {
    /**
     * A new detector per call, so concurrent digest workers share no detector object.
     */
    suspend fun runMatcher(octaves: Int, threshold: Float, image: IntegralImage): DescriptorList =
        SurfPageDetector(octaves, threshold).detect(image)
}
