package valsara.model

import eventbus.ActionRegistry
import eventbus.EventParams
import image.analyse.impl.integral.IntegralImage
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import valsara.conf.ConfigurationBean
import valsara.image.ImageUtils
import valsara.model.data.MatcherRunner
import valsara.model.data.Picture

/**
 * The digest stage: reads every image at the sample size, runs SURF on it and stores the
 * descriptors and the size in its [Picture].
 */
class ImageAnalyzeModel {
    @Volatile
    private var job: Job? = null

    /**
     * Must run on the Swing thread. Fires "ImageDigestStart" at once, "ImageLoaded" and
     * "ImageDigestProcessed" per image from the workers, and calls onDone on the Swing thread
     * unless the run was stopped.
     */
    fun analyze(images: List<Picture>, conf: ConfigurationBean, onDone: () -> Unit) {
        ActionRegistry.fire("ImageDigestStart", EventParams().put("ImageCount", images.size))
        // One shared counter across workers; each index is handed out once.
        val next = AtomicInteger(0)
        job = GlobalScope.launch {
            // Workers pull indices from one counter, so each image is digested exactly once.
            List(max(1, conf.nbThreadsDigest)) {
                // max(1, ...) keeps one worker even when nbThreadsDigest is 0 or negative.
                launch {
                    while (true) {
                        val index = next.getAndIncrement()
                        // With an empty list, every worker exits at once and onDone still runs.
                        if (index >= images.size) break
                        // Checked between images, so after stop() no further image is started.
                        ensureActive()
                        digestImage(images[index], conf)
                    }
                }
            }.joinAll()
            // Not reached after stop(): the cancelled job makes joinAll throw, so onDone is
            // skipped.
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    /**
     * Digests one image; an image that cannot be read or analysed keeps no descriptors, so the
     * first prune drops it.
     */
    suspend fun digestImage(picture: Picture, conf: ConfigurationBean) {
        try {
            analyzeImage(picture, conf.octaves, conf.sampleSize, conf.digestThreshold)
        } catch (e: CancellationException) {
            // Rethrown so a stop is not logged as a failure and the worker really ends.
            throw e
        } catch (e: Exception) {
            LoggerFactory.getLogger("Valsara").warn("Cannot analyse " + picture.file, e)
        }
        // Fired even when the image failed, so per-image progress still reaches images.size.
        ActionRegistry.fire("ImageDigestProcessed")
    }

    suspend fun analyzeImage(picture: Picture, octaves: Int, sampleSize: Int, threshold: Float) {
        // An unreadable image returns here, leaving the picture without descriptors.
        val image = ImageUtils.readScaledImage(picture.file, sampleSize, sampleSize, true) ?: return
        ActionRegistry.fire("ImageLoaded", EventParams().put("BufferedImage", image))
        val descriptors = MatcherRunner.runMatcher(octaves, threshold, IntegralImage(image, true))
        picture.setImageSize(descriptors, image.width, image.height)
    }

    fun stop() {
        job?.cancel()
    }

    /**
     * Suspends until the running digest has finished or been cancelled.
     */
    @JvmName("joinTs")
    suspend fun join() {
        job?.join()
    }

    fun clearState() {
        // Drops the reference without cancelling; stop() and join() no longer reach that job.
        job = null
    }

    companion object {
        @JvmField
        val companion = PassThroughMapper(null)
    }
}
