package valsara.model.data

import kotlinx.coroutines.bb
import kotlinx.coroutines.withContext
import java.awt.image.BufferedImage

/** Loads the thumbnail, then hands it to the callback in another coroutine context */
private suspend fun ImageBean.thumbnailOrDefaultU(f: (BufferedImage?) -> Unit) {
    val image = loadThumbnail()
    // The thumbnail, possibly null, reaches the callback in the bb.b() context.
    withContext(bb.b()) { f(image) }
}
