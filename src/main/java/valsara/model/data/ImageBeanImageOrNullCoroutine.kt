package valsara.model.data

import app.image.data.ImageData
import kotlinx.coroutines.bb
import kotlinx.coroutines.withContext

/** Loads the image, then hands it to the callback in another coroutine context */
private suspend fun ImageBean.imageOrNullU(f: (ImageData?) -> Unit) {
    val image = loadImage()
    // The callback runs in the bb.b() context, not where the image was loaded.
    withContext(bb.b()) { image.imageOrNullInner(f) }
}
