/*
 * Gets a thumbnail, rendered on the Default dispatcher for an open cache or the shared placeholder
 * for a closed one, then reports it. A real image is kept softly on the group and passed to the
 * callback. The placeholder instead falls back to the group's remembered image, and the callback
 * is skipped if that is gone.
 */
package valsara.model.data

import java.awt.image.BufferedImage
import java.lang.ref.SoftReference
import kotlinx.coroutines.withContext
import valsara.blender.ViewType

internal class GetThumbnailBundleAction(private val group: GroupBean, private val callback: (BufferedImage?) -> Unit) {

    suspend operator fun invoke(bundle: PageImageCache) {
        val ro: BufferedImage? = if (bundle.isOpen) {
            withContext(kotlinx.coroutines.Dispatchers.Default) {
                GetThumbnailAction(bundle).invoke(this)
            }
        } else {
            ViewType.Thumbnail.defaultImage()
        }
        // This is an identity check against the placeholder, so a null result counts as real and
        // is stored and passed to the callback.
        if (ro !== ViewType.Thumbnail.defaultImage()) {
            GroupBean.setThumbnailRef(group, SoftReference<BufferedImage?>(ro))
            callback(ro)
        } else {
            val cachedRo: BufferedImage? = GroupBean.getThumbnailRef(group).get()
            if (cachedRo !== null) {
                callback(cachedRo)
            }
        }
    }
}
