package gui.handles

/**
 * A reset job for a picture window.
 */
internal class PictureWindowResetTask(private val window: PictureWindow) {

    /**
     * Delegates to the window, so a task can be queued before the selection exists and still
     * clears the current one when run.
     */
    fun reset() {
        window.onResetButton()
    }
}
