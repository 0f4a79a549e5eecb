/*
 * Suspends on the cache's loadThumbnail and returns its image, which may be null.
 */
package valsara.model.data

import java.awt.image.BufferedImage
import kotlinx.coroutines.CoroutineScope

internal class GetThumbnailAction(private val cache: PageImageCache)  {

    suspend operator fun invoke(scope: CoroutineScope): BufferedImage? {
        return cache.loadThumbnail()
    }

}
