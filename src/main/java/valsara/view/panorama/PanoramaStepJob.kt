package valsara.view.panorama

/**
 * Reports a panorama building step to the progress view.
 */
internal class PanoramaStepJob(private val progress: PanoramaProgress, private val stepName: String,
                               private val stepIndex: Int, private val stepTotal: Int) {

    fun run() {
        // Forwards step index and total unchanged to the progress view.
        progress.setProgress(stepName, stepIndex, stepTotal)
    }
}
