package valsara.model.data

import app.image.data.ImageData

/** Hands the loaded image to the callback */
internal suspend fun ImageData?.imageOrNullInner(f: (ImageData?) -> Unit) {
    // The callback is called even when the image is null.
    this.let(f)
}
