/*
 * Implements a Swing Popup that shows its contents in a borderless JWindow and, where translucency
 * is supported, fades the window in and out with repeating Swing timers. The constructor fixes the
 * fade settings once from FadingPopupFactory, keyed by the contents' simple class name. Combo box
 * owners and platforms without translucency get no fade. show and hide start timers driven by
 * FadeInListener and FadeOutListener, which reach the private opacity, delta, window and timer
 * fields through the companion accessors. Disposal runs through Dispatchers.Main.
 */
package gui.fade

import gui.border.ShadowBorder
import gui.window.FadeWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JToolTip
import javax.swing.JWindow
import javax.swing.Popup
import javax.swing.Timer
import javax.swing.UIManager

class FadingPopup(
        owner: Component,
        contents: Component,
        x: Int,
        y: Int
) : Popup() {

    companion object {
        @JvmStatic
        fun getOpacity(p: FadingPopup): Int {
            return p.opacity
        }

        @JvmStatic
        fun setOpacity(p: FadingPopup, opacity: Int) {
            p.opacity = opacity
        }

        @JvmStatic
        fun getDelta(p: FadingPopup): Int {
            return p.delta
        }

        @JvmStatic
        fun getMaxOpacity(p: FadingPopup): Int {
            return p.maxOpacity
        }

        @JvmStatic
        fun getWindow(p: FadingPopup): JWindow {
            return p.window
        }

        @JvmStatic
        fun getShowTimer(p: FadingPopup): Timer? {
            return p.showTimer
        }

        @JvmStatic
        fun setShowTimer(p: FadingPopup, showTimer: Timer?) {
            p.showTimer = showTimer
        }

        @JvmStatic
        fun getHideTimer(p: FadingPopup): Timer? {
            return p.hideTimer
        }

        @JvmStatic
        fun setHideTimer(p: FadingPopup, hideTimer: Timer?) {
            p.hideTimer = hideTimer
        }

        @JvmStatic
        fun disposePopupOf(p: FadingPopup) {
            p.disposePopup()
        }
    }

    private val window = JWindow()
    private var opacity = 0
    private var showTimer: Timer? = null
    private var hideTimer: Timer? = null
    /**
     * All four values are assigned exactly once in the init branches, and zero values mark a popup
     * that never fades.
     */
    private val maxOpacity: Int
    private val timerDelay: Int
    private val delta: Int
    private val fade: Boolean

    init {

        window.setLocation(x, y)
        window.contentPane.add(contents, BorderLayout.CENTER)
        contents.invalidate()

        // set content pane components border, configurable
        val container = contents.parent as JComponent
        // The theme chosen on the settings colours the popup behind its contents.
        FadingPopupFactory.Companion.background?.let { container.background = it }
        // The shadow border depends on the factory's global flag, not on this popup's own fade
        // decision.
        if (!FadingPopupFactory.Companion.enabled) {
            container.border = ShadowBorder()
        }

        // 1. non-fade ones exclude
        if (owner is JComboBox<*>) {
            this.fade = false
            this.delta = 0
            this.timerDelay = 0
            this.maxOpacity = 0
        } else {
            if (FadeWindow.companion.isTranslucencySupported) {
                // A fully transparent background lets the window opacity alone control how visible
                // the popup is during the fade.
                window.background = Color(0, 0, 0, 0)
                fade = true

                // set delays and deltas
                val className = contents.javaClass.simpleName
                val global = FadingPopupFactory.Companion
                maxOpacity = global.getMaxOpacity(className)
                timerDelay = global.getTimerDelay(className)
                delta = global.getDeltaOpacity(className)
            } else {
                this.fade = false
                this.delta = 0
                this.timerDelay = 0
                this.maxOpacity = 0
            }

            // tooltips take their colors from UIManager
            if (contents is JToolTip) {
                val color = UIManager.get("ToolTip.background")
                if (color is Color) {
                    contents.background = color
                }
                val foreground = UIManager.get("ToolTip.foreground")
                if (foreground is Color) {
                    contents.foreground = foreground
                }
            }
        }

    }

    override fun show() {
        if (fade) {
            // Resetting to zero before setVisible keeps the window from flashing at full opacity
            // before the first fade-in tick.
            opacity = 0
            window.opacity = 0f
        }
        window.isVisible = true
        window.pack()

        if (fade) {
            // The timer fires every timerDelay milliseconds until its listener stops it. It is
            // stored in showTimer so that hide can cancel a fade-in that is still running.
            showTimer = Timer(timerDelay, FadeInListener(this))
            showTimer!!.isRepeats = true
            showTimer!!.start()
        }
    }

    override fun hide() {
        if (fade) {
            // A running fade-in is stopped first so that the two timers never adjust the opacity
            // at the same time.
            if (showTimer != null) {
                showTimer!!.stop()
                showTimer = null
            }
            hideTimer = Timer(timerDelay, FadeOutListener(this))
            hideTimer!!.isRepeats = true
            hideTimer!!.start()
        } else {
            disposePopup()
        }
    }

    private fun disposePopup() {
        // Teardown is launched on Dispatchers.Main, so it runs after this call returns rather than
        // synchronously. Both a non-fading hide and the companion's disposePopupOf come through
        // here.
        GlobalScope.launch(Dispatchers.Main) {
            window.isVisible = false
            window.removeAll()
            window.dispose()
        }
    }
}
