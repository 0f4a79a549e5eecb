/*
 * Announces the end of a panorama build after clearing the worker's job.
 */
package valsara.model

import eventbus.ActionRegistry

suspend fun endReportTask(model: PanoramaBuildCoroutine) {
    model.worker.job = null
    ActionRegistry.fire("PanoramaEnd", PanoramaBuildWorker.getNotifyObject(model.worker))
}
