package image.analyse.api

/**
 * An image handed to the analysers; only its size is common to every kind of frame.
 */
interface Frame {
    /**
     * Sizes are in pixels; DescriptorExtractor and DominantOrientation require the frame to be an
     * IntegralImage.
     */
    val width: Int
    val height: Int
}
