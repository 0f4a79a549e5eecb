package valsara.view

import javax.swing.JLabel

/**
 * Helper to update the status label of an AppWindow.
 */
internal class SetRemainingText
/**
 * @param text The text to show in the status label.
 */(private val appWindow: AppWindow, private val text: String) {
    // Replaces the whole label text; callers pass the final string to show.
    operator fun invoke() {
        val statusLabel: JLabel = AppWindow.getStatusLabel(appWindow)
        statusLabel.setText(this.text)
    }
}
