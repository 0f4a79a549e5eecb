/*
 * Reports missing input files as a PanoramaError event carrying only a localized message.
 */
package valsara.model

import eventbus.ActionRegistry
import eventbus.EventParams
import app.bundles.ValsaraMessages

suspend fun missingFilesTask() =
    ActionRegistry.fire("PanoramaError",
        EventParams().put("PanoramaErrorMsg",
            ValsaraMessages.getMessage("PanoramaBuilderWorker.MissingFiles")))
