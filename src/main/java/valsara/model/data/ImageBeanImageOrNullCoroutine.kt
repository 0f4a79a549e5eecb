package valsara.model.data

import app.image.data.ImageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the image, then hands it to the callback in another coroutine context */
private suspend fun Picture.imageOrNull(f: (ImageData?) -> Unit) {
    val image = loadImage()
    // The callback runs on the Swing thread, not where the image was loaded.
    withContext(Dispatchers.Main) { image.imageOrNullInner(f) }
}
