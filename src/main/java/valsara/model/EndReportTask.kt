package valsara.model

import eventbus.ActionRegistry

/**
 * Clears the job before firing PanoramaEnd, so listeners see the worker as idle.
 */
suspend fun endReportTask(model: PanoramaBuildCoroutine) {
    PanoramaBuildWorker.setJob(model.worker, null)
    ActionRegistry.fire("PanoramaEnd", PanoramaBuildWorker.getNotifyObject(model.worker))
}
