/*
 * Builds a panorama as a coroutine. It reads and analyses each image of the group, matches each
 * enabled image pair while retrying at a rising model threshold, then renders the adjusted group
 * and publishes it through the action registry. Stopping is cooperative: the build checks the
 * worker's job between steps and returns once it is null. Callbacks for missing files, image
 * sizes, errors and the end report run on the Main dispatcher, and the end report runs on every
 * exit path.
 */
package valsara.model

import app.bundles.ValsaraMessages
import image.analyse.impl.integral.IntegralImage
import eventbus.ActionRegistry
import eventbus.EventParams
import ransac.Politic
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import valsara.image.ImageUtils
import valsara.model.data.MatcherRunner
import valsara.model.data.ImageMatch
import valsara.blender.ViewType
import valsara.blender.BlendModeSelector

/*
Analyses every image of the group, matches the image pairs, bundle-adjusts the result and renders the panorama.
 */
internal suspend fun PanoramaBuildWorker.buildPanorama(task: PanoramaBuildCoroutine) {
    val worker = this
    // The total is read once before the loop, so the progress text counts against the group size
    // at the start.
    val total = worker.groupBean.getCount()
    var processed = 0
    try {

            for (ib in worker.groupBean) {
                processed++
                PanoramaBuildWorker.notifyStepOf(worker, ValsaraMessages.getMessage("PanoramaBuilderThread.AnalyseImage") + ' ' + processed + " / " + total)
                val image = ImageUtils.readImage(ib.file, true)
                // A null job means the build was stopped while the image was being read; returning
                // still runs the finally block, so the end report is still sent.
                if (worker.job == null) {
                    return
                }
                // One unreadable file ends the whole build: the missing-files callback runs on
                // Main and no matching is attempted.
                if (image == null) {
                    PanoramaBuildWorker.getLogger().warn("Problem building panorama: Cannot get file " + ib.file)
                    withContext<Unit>(Dispatchers.Main) { missingFilesTask() }
                    return
                }
                PanoramaBuildWorker.notifyStepOf(worker, ValsaraMessages.getMessage("PanoramaBuilderThread.AnalyseImage") + ' ' + processed + " / " + total)
                // The image is analysed on an integral image built from the decoded picture, using
                // the configured digest threshold.
                val analysis = MatcherRunner.runMatcher(5, PanoramaBuildWorker.getConfiguration(worker).digestThreshold, IntegralImage(image, true))
                if (worker.job == null) {
                    return
                }
                withContext<Unit>(Dispatchers.Main) { imageSizeTask(ib, analysis, image) }
            }
            val minThreshold = PanoramaBuildWorker.getConfiguration(worker).modelThreshold
            var current = 0
            val pairs = worker.groupBean.getMatches()
            val length = pairs.size
            var index = 0

            while (index < length) {
                val pair = pairs[index]
                index++
                current++
                val first = pair.first()
                val second = pair.second()
                // A pair with either image disabled is never matched and goes to replaceImage, the
                // same as a failed match.
                if (first.isEnabled() && second.isEnabled()) {
                    PanoramaBuildWorker.notifyStepOf(worker, ValsaraMessages.getMessage("PanoramaBuilderThread.MatchingImage") + ' ' + current + " / " + length)
                    PanoramaBuildWorker.getConfiguration(worker).modelThreshold = minThreshold

                    var matched: ImageMatch? = null
                    var attempt = 0

                    // up to three attempts, doubling the threshold after each failure
                    while (attempt++ < PanoramaBuildWorker.maxRetries) {
                        matched = ImageMatcher.INSTANCE.match(first, second, Politic.Nearest, PanoramaBuildWorker.getConfiguration(worker), true)
                        if (matched != null) {
                            break
                        }
                        PanoramaBuildWorker.getConfiguration(worker).modelThreshold *= 2.0f
                        if (worker.job == null) {
                            return
                        }
                    }
                    // On success the match result takes the pair's place and both images are
                    // flagged as matched.
                    if (matched != null) {
                        worker.groupBean.replaceImagePair(pair, matched)
                        first.markMatched()
                        second.markMatched()
                    } else {
                        worker.groupBean.replaceImage(pair)
                    }

                } else {
                    worker.groupBean.replaceImage(pair)
                }
            }
            // Bundle adjustment and rendering are skipped when the group has no images left.
            if (!(worker.groupBean.getCount() == 0)) {
                PanoramaBuildWorker.notifyStepOf(worker, ValsaraMessages.getMessage("PanoramaBuilderThread.BundleAdjust"))
                val adjusted = worker.groupBean.getDelegate().ensureLoaded()
                if (adjusted.isOpen && worker.job != null) {
                    val renderer = BlendModeSelector.INSTANCE.createJob(adjusted, ViewType.Panorama, worker.groupBean.getDelegate().selected)
                    val panorama = renderer.run { PanoramaBuildCheckLambda(task, renderer).runCheck() }
                    // The job is checked again after rendering, so a build that was stopped does
                    // not publish its panorama.
                    if (worker.job != null) {
                        ActionRegistry.fire("PanoramaViewOk", PanoramaBuildWorker.getNotifyObject(worker), EventParams().put("PanoramaViewImage", panorama))
                    }
                }
            }
    }
        catch (th: Throwable) {
        // Any throwable from analysis, matching or rendering is logged and reported on Main, and
        // it is not rethrown.
        PanoramaBuildWorker.getLogger().warn("Error building panorama", th)
        withContext<Unit>(Dispatchers.Main) { errorReportTask(th) }
    } finally {
        // NonCancellable lets the end report reach Main even when the coroutine has been
        // cancelled, where a plain withContext would throw at once.
        withContext<Unit>(NonCancellable + Dispatchers.Main) { endReportTask(task) }
    }
}

/**
 * The launched build of one panorama; [worker] is read by the check and end report callbacks.
 */
class PanoramaBuildCoroutine(@JvmField val worker: PanoramaBuildWorker) {
    // Started lazily, once the worker holds the job: the build stops as soon as it sees no job.
    fun launch(): Job = GlobalScope.launch(start = CoroutineStart.LAZY) { worker.buildPanorama(this@PanoramaBuildCoroutine) }
        .also { worker.job = it; it.start() }
}
