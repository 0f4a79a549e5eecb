package valsara.model.data

import java.awt.image.BufferedImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import valsara.blender.ViewType

/**
 * Delivers the thumbnail to the callback on the main dispatcher,
 * unless it is the default thumbnail.
 */
class BundleAdjustmentThumbnailJob(
    private val owner: PageImageCache,
    private val callback: (BufferedImage) -> Unit
) {

    suspend operator fun invoke() {
        val thumbnail = owner.loadThumbnail()
        // The default image means no real thumbnail exists, so the callback is skipped.
        if (thumbnail != null && thumbnail != ViewType.Thumbnail.defaultImage()) {
            // The callback runs on the main dispatcher; loading stays on the caller's context.
            withContext(Dispatchers.Main) {
                callback.invoke(thumbnail)
            }
        }
    }
}
