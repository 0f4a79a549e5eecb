package valsara.model.data

import java.awt.image.BufferedImage

/**
 * Hands a computed thumbnail to the thumbnail callback.
 */
class ImageBeanThumbnailCallbackJob(
    private val callback: (BufferedImage) -> Unit,
    private val image: BufferedImage
) {

    /**
     * Runs on whatever thread invokes the job; no dispatcher switch happens here.
     */
    operator fun invoke() {
        callback(image)
    }
}
