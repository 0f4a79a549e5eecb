package valsara.view

import javax.swing.JOptionPane

/**
 * Helper to display a message dialog over the AppWindow.
 */
internal class ShowMessageDialogTask
/**
 * @param message          The message to display.
 * @param title            The window title.
 * @param messageType      From JOptionPane, indicates the icon to display.
 */(private val appWindow: AppWindow, private val message: String, private val title: String, private val messageType: Int) {
    operator fun invoke() {
        // Parented on the window so the dialog sits over it; the call is modal and blocks until
        // the dialog is dismissed.
        JOptionPane.showMessageDialog(AppWindow.getSelf(appWindow), message, title, messageType)
    }
}
