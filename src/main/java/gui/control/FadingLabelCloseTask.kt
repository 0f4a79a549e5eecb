package gui.control

/**
 * A close job for a fading label.
 */
internal class FadingLabelCloseTask(private val popup: MessageWindow) {

    /**
     * Delegates to the label's own dispose.
     */
    fun close() {
        popup.dispose()
    }
}
