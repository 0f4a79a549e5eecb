package gui.lookandfeel

import gui.fade.FadingPopupFactory
import java.awt.Color
import java.util.Properties
import javax.swing.ToolTipManager
import javax.swing.UIManager
import org.slf4j.LoggerFactory

/**
 * Class used to apply preselected set of setting to Swing GUI
 * in order to change it's appearance.
 */
object LookAndFeelManager {
    /**
     * Matched against the display name of installed look and feels, not a class name.
     */
    const val lookAndFeelName = "Nimbus"

    /**
     * Default GUI settings.
     * Sets look and feel to Nimbus and applies dark mode theme for pop-ups.
     */
    fun apply() {
        setLookAndFeel(lookAndFeelName)
        // The tooltip dismiss delay is in milliseconds, so 15000 keeps tooltips up for 15 seconds.
        setToolTipColors(Color(64, 66, 67), Color(255, 247, 200), 15000)
        setDarkMode(true)
    }

    /**
     * Specifies Swing Look and Feel to apply.
     * @param name Look and Feel name
     */
    fun setLookAndFeel(name: String) {
        try {
            // If no installed look and feel has this name, nothing changes and nothing is logged.
            for (info in UIManager.getInstalledLookAndFeels())
                if (name == info.name) {
                    UIManager.setLookAndFeel(info.className)
                    break
                }
        } catch (unableToLoad: Exception) {
            // Failure is only logged; the current look and feel stays in place.
            LoggerFactory.getLogger("LafManager").warn("Cannot load Look&Feel $name", unableToLoad)
        }

    }

    /**
     * Specifies pop-up text and background color (tool-tips).
     * @param foreground text color
     * @param background background color
     * @param dismissDelay number of milliseconds to display tool-tips
     */
    fun setToolTipColors(foreground: Color, background: Color, dismissDelay: Int) {
        UIManager.put("ToolTip.foreground", foreground)
        UIManager.put("ToolTip.background", background)
        val toolTips = ToolTipManager.sharedInstance()
        toolTips.dismissDelay = dismissDelay
    }

    /**
     * Sets pop-up windows (tool-tips, menus and other pop-ups) fading and color scheme.
     * Dark mode sets black color as background of the windows. Light mode sets the background to white.
     */
    fun setDarkMode(dark: Boolean) {
        if (dark)
            FadingPopupFactory.Companion.useDarkTheme()
        else
            FadingPopupFactory.Companion.useLightTheme()
    }

    /**
     * Reads colors from properties where color is specified as a string
     * "Color(r,g,b)" where r,g,b are integer values between 0 and 255.
     * Properties is a set of key=value pairs where keys and values are strings.
     * @param props properties to read from
     */
    fun loadColors(props: Properties) {
        for (key in props.stringPropertyNames()) {
            // Characters up to and including space are trimmed, so blank values are skipped.
            val value = props.getProperty(key, "").trim { it <= ' ' }
            if ("" != value)
                // Only the prefix is checked; a value like "Colorful" still reaches putColor and
                // can throw there.
                if (value.startsWith("Color"))
                    putColor(key, value)
                else
                    LoggerFactory.getLogger("LafManager").warn("Unrecognized value: $value")
        }
    }

    /**
     * Expects exactly "Color(r,g,b)"; "Color(10,20,30)" gives 10, 20, 30. Spaces inside, fewer
     * than three parts or values outside 0 to 255 throw, and the exception is not caught.
     */
    private fun putColor(key: String, value: String) {
        // remove 'Color(' and trailing ')'
        val bare = value.substring(6, value.length - 1)
        val components = bare.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val r = Integer.valueOf(components[0])
        val g = Integer.valueOf(components[1])
        val b = Integer.valueOf(components[2])
        UIManager.put(key, Color(r, g, b))
    }
}
