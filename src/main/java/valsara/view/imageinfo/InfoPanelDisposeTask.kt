package valsara.view.imageinfo

/**
 * Helper that disposes the info panel of a PictureFrame once its fade-out has ended.
 */
internal class InfoPanelDisposeTask
/**
 * @param window The PictureFrame whose info panel is disposed.
 */(private val window: PictureFrame) {
    // The info panel is looked up when this runs, not when the task is created.
    operator fun invoke() {
        // Disposing the info panel leaves the PictureFrame itself open.
        PictureFrame.getInfoPanel(window).dispose()
    }
}
