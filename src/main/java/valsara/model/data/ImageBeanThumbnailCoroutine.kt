package valsara.model.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.awt.image.BufferedImage

/** Loads the thumbnail, then hands it to the callback in another coroutine context */
internal suspend fun Picture.thumbnailOrDefault(f: (BufferedImage?) -> Unit) {
    val image = loadThumbnail()
    // The thumbnail, possibly null, reaches the callback on the Swing thread.
    withContext(Dispatchers.Main) { f(image) }
}
