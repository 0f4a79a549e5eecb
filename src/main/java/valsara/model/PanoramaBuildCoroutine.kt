package valsara.model

import app.bundles.g_2
import image.analyse.impl.integral.b_2
import d.a_2
import d.l
import ransac.k
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import valsara.image.ImageLoader
import valsara.model.core.ImageAnalyser
import valsara.model.core.ImagePair
import valsara.model.render.RenderType
import valsara.model.render.RendererFactory

/*
Analyses every image of the group, matches the image pairs, bundle-adjusts the result and renders the panorama.
 */
internal suspend fun PanoramaBuilderWorker.startU() {
    val worker = this
    PanoramaBuilderWorker.setState(worker, 1)
    val total = worker.groupBean.getCount()
    var processed = 0
    try {

            for (ib in worker.groupBean) {
                processed++
                PanoramaBuilderWorker.notifyStepOf(worker, g_2.a.a("PanoramaBuilderThread.AnalyseImage") + ' ' + processed + " / " + total)
                val image = ImageLoader.load(ib.getFile(), true)
                // A null job means the build was cancelled, so the loop stops before analysing.
                // The finally block still sends the end report.
                if (worker.job == null) {
                    return
                }
                // One unreadable file aborts the whole build rather than skipping that image,
                // since later matching expects every image analysed.
                if (image == null) {
                    PanoramaBuilderWorker.logger.warn("Problem building panorama: Cannot get file " + ib.getFile())
                    withContext<Unit>(Dispatchers.Main) { MissingFilesTask() }
                    return
                }
                PanoramaBuilderWorker.notifyStepOf(worker, g_2.a.a("PanoramaBuilderThread.AnalyseImage") + ' ' + processed + " / " + total)
                val analysis = ImageAnalyser.analyse(5, worker.configuration.getThreshold(), b_2(image, true))
                if (worker.job == null) {
                    return
                }
                withContext<Unit>(Dispatchers.Main) { ImageAnalysedTask(ib, analysis, image) }
            }
            val minThreshold = worker.configuration.getMinThreshold()
            var current = 0
            val imagesArray = worker.groupBean.getImagesArray()
            val length = imagesArray.size
            var index = 0

            while (index < length) {
                val pair = imagesArray[index]
                index++
                current++
                val first = pair.getFirst()
                val second = pair.getSecond()
                if (first.isEnabled() && second.isEnabled()) {
                    PanoramaBuilderWorker.notifyStepOf(worker, g_2.a.a("PanoramaBuilderThread.MatchingImage") + ' ' + current + " / " + worker.groupBean.getPairCount())
                    // Every pair restarts from the configured minimum threshold, because failed
                    // attempts below double the shared configuration value.
                    worker.configuration.setMinThreshold(minThreshold)

                    var matched: ImagePair? = null
                    var attempt = 0

                    // up to three attempts, doubling the threshold after each failure
                    while (attempt++ < 3) {
                        matched = ImageMatcher.match(first, second, k.Nearest, worker.configuration, true)
                        if (matched != null) {
                            break
                        }
                        // The threshold doubles after each failed match, so a base of 10 tries 10,
                        // then 20, then 40. The last doubling leaves the configuration at 80 until
                        // the next pair resets it.
                        worker.configuration.setMinThreshold(worker.configuration.getMinThreshold() * 2.0f)
                        if (worker.job == null) {
                            return
                        }
                    }
                    if (matched != null) {
                        worker.groupBean.replaceImagePair(pair, matched)
                        first.markMatched()
                        second.markMatched()
                    } else {
                        // A pair that never matched is handed to replaceImage, the same path used
                        // for pairs with a disabled image.
                        worker.groupBean.replaceImage(pair)
                    }

                } else {
                    worker.groupBean.replaceImage(pair)
                }
            }
            // Bundle adjustment runs only if images remain after the pairs were resolved.
            if (!(worker.groupBean.getCount() == 0)) {
                PanoramaBuilderWorker.notifyStepOf(worker, g_2.a.a("PanoramaBuilderThread.BundleAdjust"))
                val adjusted = worker.groupBean.getBundleAdjuster().adjust()
                // Rendering is skipped when the adjustment is invalid or the job was cleared
                // during it. A cleared job means the run is abandoned.
                if (adjusted.isValid() && worker.job != null) {
                    val renderer = RendererFactory.create(adjusted, RenderType.Panorama, worker.groupBean.getRenderSettings())
                    // The render callback lets the worker check for cancellation while rendering.
                    val panorama = renderer.render { worker.checkTask(renderer) }
                    if (worker.job != null) {
                        a_2.a.a("PanoramaViewOk", worker.object2Notify, l().a("PanoramaViewImage", panorama))
                    }
                }
            }
    }
        catch (th: Throwable) {
        PanoramaBuilderWorker.logger.warn("Error building panorama", th)
        withContext<Unit>(Dispatchers.Main) { PanoramaBuilderWorker.ErrorReportTask(th) }
    } finally {
        withContext<Unit>(Dispatchers.Main) { PanoramaBuilderWorker.EndReportTask(worker.object2Notify) }
    }
}
