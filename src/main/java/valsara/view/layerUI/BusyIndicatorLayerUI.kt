package valsara.view.layerUI

import java.awt.AlphaComposite
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.beans.PropertyChangeEvent
import java.util.Random
import javax.swing.JComponent
import javax.swing.JLayer
import javax.swing.Timer
import javax.swing.plaf.LayerUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import valsara.SwingThreadChecks.assertOnSwingThread

/**
 * Support for a custom progress UI for a task.
 */
class BusyIndicatorLayerUI :
    LayerUI<JComponent>(), ActionListener {

    /**
     * What component we're going to paint over.
     */
    private var component: JComponent? = null

    /**
     * Rotation angle of the indicator, in degrees.
     */
    private var angle = Random().nextInt(360)

    /**
     * The animation timer that does all the work.
     */
    private var timer: Timer? = null
    /**
     * Set the maximum limit for this instance.
     * @param max The new maximum. Set 0 to show no progress percentage.
     * @exception IllegalArgumentException if max is negative.
     */
    /**
     * @return The current maximum limit for this instance.
     */
    var max: Int = 0
        set(max) {
            if (max < 0)
                throw IllegalArgumentException("Max value should >=0")
            field = max
            // Re-running the setter clamps the existing progress to the new maximum, so current
            // never exceeds max after max is lowered.
            current = current
        }
    /**
     * Set the current progress value.
     * @param current the new value.
     * @exception IllegalArgumentException if current is negative.
     */
    /**
     * @return The current progress value for the task.
     */
    var current: Int = 0
        set(current) {
            if (current < 0)
                throw IllegalArgumentException("Current value should >=0")
            // Values above max are clamped rather than rejected, so with max 0 current always
            // stays 0.
            field = Math.min(max, current)
        }

    /**
     * Remembers the component we paint over.
     */
    override fun installUI(c: JComponent?) {
        super.installUI(c)
        component = c
    }

    override fun paint(graphics: Graphics?, c: JComponent) {
        super.paint(graphics, c)
        // paint the layer as is
        if (timer != null) {
            // create a separate Graphics instance for this layer
            val g2 = graphics!!.create() as Graphics2D
            // get width and height
            val width = c.width
            val height = c.height
            // determine the radius of the busy indicator
            val radius = Math.min(MAX_SPOKE_LENGTH, Math.min(width, height) / 5)
            // Determine center
            val centerX = width / 2
            val centerY = height / 2
            // enable anti-aliasing
            g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            )
            // If the max is set, show the progress percentage.
            if (max > 0) {
                // Integer arithmetic: current 7 of max 9 shows "77%". max is checked above, so
                // this never divides by zero.
                val pct = 100 * current / max
                val text = "$pct%"
                val length = g2.fontMetrics.stringWidth(text)
                g2.color = Color.WHITE
                g2.drawString(text, centerX - length / 2, centerY)
            }
            g2.stroke =
                BasicStroke((radius / 4).toFloat(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
            g2.paint = Color.WHITE
            // Rotate the whole context once so that spoke 0 sits at the current animation angle.
            g2.rotate(Math.PI * angle / 180.0, centerX.toDouble(), centerY.toDouble())
            for (i in 0..11) {
                val fade = (11f - i.toFloat()) / 11f
                // Draw a little line.
                g2.drawLine(
                    centerX + radius, centerY, centerX + 2 * radius,
                    centerY
                )
                // Each step turns 30 degrees back, so the 12 spokes fill a full circle.
                g2.rotate(-Math.PI / 6.0, centerX.toDouble(), centerY.toDouble())
                // Set after the draw, so spoke 0 keeps the composite in effect before the loop,
                // and spoke i is drawn with the alpha from i-1, fading from 1.0 down to 1/11.
                g2.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fade)
            }
            g2.dispose()
        }
    }

    /**
     * Start the animation.
     */
    fun start() {
        assertOnSwingThread()
        // A second start is ignored while the timer runs, so only one timer ever drives the ticks.
        if (timer != null) return
        // initialize the timer
        val newTimer = Timer(TICK_INTERVAL, this)
        newTimer.initialDelay = INITIAL_DELAY
        newTimer.start()
        timer = newTimer
    }

    /**
     * Stop the animation.
     */
    fun stop() {
        assertOnSwingThread()
        val t = timer
        if (t != null) {
            // Cleared before resetting progress so that paint() skips the indicator on the repaint
            // below.
            timer = null
            t.stop()
            max = 0
            current = 0
            // A final repaint is needed because no tick follows to erase the last frame.
            redraw()
        }
    }

    /**
     * Response to the tick property change event.
     * @param pce the property change event.
     * @param layer layer to be repainted.
     */
    public override fun applyPropertyChange(pce: PropertyChangeEvent, layer: JLayer<out JComponent>?) {
        if (TICK_PROPERTY == pce.propertyName) {
            layer!!.repaint()
        }
    }

    /**
     * The animation timer.
     */
    @Synchronized
    override fun actionPerformed(e: ActionEvent) {
        // Repainting is triggered through a property change that applyPropertyChange turns into a
        // layer repaint.
        firePropertyChange(TICK_PROPERTY, 0, 1)
        // 3 degrees per 41 ms tick is about 73 degrees per second.
        angle += 3
        if (angle >= 360) {
            angle = 0
        }
    }

    /**
     * Repaints the component on the main dispatcher.
     */
    private fun redraw() {
        // Posted to the main dispatcher, so component must be installed by then or this throws.
        GlobalScope.launch(Dispatchers.Main) {
            component!!.repaint()
        }
    }

    companion object {

        /**
         * To support serializable..
         */
        private const val serialVersionUID = 1L

        /**
         * How big it may grow up.
         */
        private const val MAX_SPOKE_LENGTH = 50

        /**
         * Delay between animation frames.
         */
        private const val TICK_INTERVAL = 41 // milliseconds

        /**
         * The tick property.
         */
        private const val TICK_PROPERTY = "tick"

        /**
         * Delay before displaying busy indicator.
         */
        private const val INITIAL_DELAY = 500 // milliseconds
    }
}
