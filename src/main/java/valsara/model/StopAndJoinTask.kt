/*
 * Stops the panorama model's parts one after another in the background, then calls back on the
 * main thread.
 */
package valsara.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun stopAndJoinTask(model: PanoramaModel, onDone: () -> Unit) {
    PanoramaModel.getImageGroupModel(model).stopSuspend()
    PanoramaModel.getImageAnalyzeModel(model).join()
    // Also waits for a cancelled search, because awaitLoad falls back to the stopped job while it
    // still adds its results.
    PanoramaModel.getFileListModel(model).awaitLoad()
    withContext(Dispatchers.Main) { onDone() }
}

/**
 * Runs [stopAndJoinTask] in the background; PanoramaModel.stop calls it.
 */
fun launchStopAndJoin(model: PanoramaModel, onDone: () -> Unit): Job =
    GlobalScope.launch { stopAndJoinTask(model, onDone) }
