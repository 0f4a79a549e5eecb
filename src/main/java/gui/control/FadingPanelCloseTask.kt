package gui.control

/**
 * A close job for a fading panel.
 */
internal class FadingPanelCloseTask(private val panel: ToolbarWindow) {

    /**
     * Delegates to the panel's own dispose.
     */
    fun close() {
        panel.dispose()
    }
}
