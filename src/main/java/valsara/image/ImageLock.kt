package valsara.image

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * A coroutine context that runs its coroutines one at a time on the default pool, so the image
 * loads launched on one ImageLock never render in parallel.
 */
class ImageLock : CoroutineContext by Dispatchers.Default.limitedParallelism(1)
