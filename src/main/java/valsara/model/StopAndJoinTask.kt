package valsara.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stops grouping, then waits for analysis and file loading; onDone runs on the main thread.
 */
suspend fun stopAndJoinTask(model: AppModel, onDone: () -> Unit) {
    model.imageGroupModel.stopSuspend()
    model.imageAnalyzeModel.join()
    model.fileListModel.awaitLoad()
    withContext(Dispatchers.Main) { onDone() }
}
