package valsara.model.data

import java.awt.image.BufferedImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delivers the current view to the callback on the main dispatcher
 * while the bean is still open.
 */
class BundleAdjustmentViewJob(
    private val owner: PageImageCache,
    private val forceUpdate: Boolean,
    private val notifyOnly: Boolean,
    private val check: (() -> Boolean)?,
    private val callback: (BufferedImage) -> Unit
) {

    suspend operator fun invoke() {
        // Loading happens before the open check, so a bean closed meanwhile still pays for the
        // load.
        val image = owner.loadPageImage(forceUpdate, notifyOnly, check ?: { true })

        // Only deliver the view while the bean is still open.
        if (owner.isOpen) {
            withContext(Dispatchers.Main) {
                // The non-null assertion throws if loading returned null while the bean is open.
                callback.invoke(image!!)
            }
        }
    }
}
