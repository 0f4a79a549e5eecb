/*
 * Builds a PanoramaView from the finished image and the metadata, title, parent window and group
 * held by the progress object, then shows it.
 */
package valsara.view.panorama

import java.awt.image.BufferedImage

/**
 * Opens the window showing the finished panorama.
 */
internal class PanoramaGroupViewEndJob(private val progress: PanoramaProgress, private val image: BufferedImage) {

    fun run() {
        // The progress title becomes the view's default file name for saving.
        val valsaraView = PanoramaView(image, PanoramaProgress.getMetadata(progress),
                PanoramaProgress.getTitle(progress), PanoramaProgress.getParentWindow(progress),
                PanoramaProgress.getImageGroup(progress))
        valsaraView.isVisible = true
    }
}
