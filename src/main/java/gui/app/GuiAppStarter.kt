/*
 * Calls the application's start hook, then at once its stop hook.
 */
package gui.app

internal fun startGuiApp(app: GuiApplication) {
    app.onStart()
    app.onStop()
}
