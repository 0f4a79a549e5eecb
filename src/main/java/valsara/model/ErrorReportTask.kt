/*
 * Reports a build failure as a PanoramaError event.
 */
package valsara.model

import eventbus.ActionRegistry
import eventbus.EventParams
import app.bundles.ValsaraMessages

/**
 * The message is localized text, a blank line, then error.message, which shows as null if absent.
 */
suspend fun errorReportTask(error: Throwable) =
    ActionRegistry.fire("PanoramaError",
        EventParams().put("PanoramaErrorMsg",
            ValsaraMessages.getMessage("PanoramaBuilderWorker.PanoramaError") + "\n\n" + error.message))
