package valsara.view.imageinfo

/**
 * Helper that disposes the info panel of a ShowImage window once its fade-out has ended.
 */
internal class PictureInitTask
/**
 * @param window The ShowImage window whose info panel is disposed.
 */(private val window: PictureFrame) {
    operator fun invoke() {
        // Disposing the info panel leaves the ShowImage window itself open.
        PictureFrame.getInfoPanel(window).dispose()
    }
}
