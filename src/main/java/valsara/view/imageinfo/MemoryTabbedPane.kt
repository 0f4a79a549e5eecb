package valsara.view.imageinfo

import java.awt.Color
import java.awt.FontMetrics
import java.awt.GradientPaint
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.image.BufferedImage
import javax.swing.JTabbedPane
import javax.swing.SwingConstants
import javax.swing.Timer
import kotlin.math.max
import kotlin.math.min
import valsara.image.OsDetector

/**
 * A tabbed pane that draws a memory usage bar beside its tabs, refreshed by a timer.
 */
class MemoryTabbedPane : JTabbedPane(SwingConstants.TOP), ActionListener {
    /**
     * Levels are pixels within the bar interior; the memory figures are whole megabytes.
     */
    private var peakBarLevel: Int = 0
    private var usedMemory: Long = 0
    private var maxMemory: Long = 0
    private var peakDecay: Double = 0.0
    private var barLevel: Int = 0

    init {
        // The Swing Timer fires on the event thread, refreshing the bar once a second.
        Timer(TIMER_DELAY_MS, this).start()
        // The heap size dialog is offered only on 64-bit Windows.
        if (OsDetector.isWindows && OsDetector.is64Bit)
            addMouseListener(HeapSizeDoubleClickListener(this))
    }

    /* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
    override fun actionPerformed(event: ActionEvent) {
        val runtime = Runtime.getRuntime()
        // Whole megabytes; e.g. 300 used of 1200 gives a bar level of 198 * 300 / 1200 = 49 pixels
        // of the 198 pixel interior.
        usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / BYTES_PER_MB
        maxMemory = runtime.maxMemory() / BYTES_PER_MB
        // Multiplied as Long before toInt, so the product cannot overflow an Int for large heaps.
        barLevel = (198 * usedMemory / maxMemory).toInt()
        // A new high resets the decay, so the marker holds before it starts to fall.
        if (barLevel > peakBarLevel) {
            peakBarLevel = barLevel
            peakDecay = 0.0
        }
        // Draws straight onto the current graphics rather than waiting for a repaint; a null
        // graphics is ignored by drawMemoryBar.
        drawMemoryBar(getGraphics())
        // The peak drops by a growing step of 0, 0.05, 0.1... up to 10; toInt truncation makes
        // every nonzero step cost at least one pixel, e.g. 49 becomes 48.
        peakBarLevel = max(0.0, (peakBarLevel - peakDecay)).toInt()
        // The step reaches its cap of 10 after 200 ticks, which is 200 seconds at the timer rate.
        peakDecay = min(10.0, peakDecay + DECAY_STEP)
    }

    /* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#paint(java.awt.Graphics)
	 */
    override fun paint(graphics: Graphics?) {
        super.paint(graphics)
        // Drawn after the tabs on every normal paint so they do not cover it.
        drawMemoryBar(graphics)
    }

    /**
     * Also called from the timer with getGraphics(), which returns null while the pane is not
     * displayable.
     */
    private fun drawMemoryBar(graphics: Graphics?) {
        if (graphics == null)
            return
        // Rendered offscreen first, then copied in a single drawImage call.
        val image = BufferedImage(BAR_WIDTH, BAR_HEIGHT, BufferedImage.TYPE_3BYTE_BGR)
        val graphics2D: Graphics2D = image.getGraphics() as Graphics2D
        graphics2D.setColor(getBackground())
        // Fills only the interior; the 1 pixel border is drawn later by draw3DRect.
        graphics2D.fillRect(1, 1, 198, BAR_HEIGHT - 2)
        // The gradient spans the full width, so a block's colour depends on its x position, not on
        // the level.
        graphics2D.setPaint(GradientPaint(0f, 10f, OK_COLOR, 200f, 10f, ALERT_COLOR))
        // Blocks 4 pixels wide every 5 pixels; the last one is cut to end at barLevel.
        for (i in 1 until barLevel step BLOCK_SPACING)
            // E.g. a barLevel of 12 gives 4 pixel blocks at 1 and 6 and a 1 pixel block at 11; a
            // level of 0 or 1 draws no block.
            graphics2D.fillRect(i, 1, min(BLOCK_WIDTH, (barLevel - i)), BAR_HEIGHT - 2)
        graphics2D.setColor(getBackground())
        // Drawn sunken, since raised is false.
        graphics2D.draw3DRect(0, 0, 199, BAR_HEIGHT - 1, false)
        graphics2D.setPaint(WARN_COLOR)
        // Capped at 196 so the 4 pixel marker stays inside the 200 pixel image.
        graphics2D.fillRect(min(peakBarLevel, 196), 1, BLOCK_WIDTH, BAR_HEIGHT - 2)
        // E.g. "300 / 1200 Mb".
        val text: String = usedMemory.toString() + " / " + maxMemory + " Mb"
        val fontMetrics: FontMetrics = graphics2D.getFontMetrics()
        // Centred in the 198 pixel interior; the baseline is the ascent plus half the leftover
        // height.
        val textX = (198 - fontMetrics.stringWidth(text)) / 2
        val textHeight: Int = fontMetrics.getAscent() + fontMetrics.getDescent()
        val textY: Int = fontMetrics.getAscent() + (BAR_HEIGHT - 2 - textHeight) / 2
        graphics2D.setPaint(TEXT_COLOR)
        graphics2D.drawString(text, textX, textY)
        // Disposed before the copy; the image itself stays usable.
        graphics2D.dispose()
        // Anchored to the right edge, LEFT_MARGIN pixels in, beside the tabs.
        val xOffset: Int = (getWidth() - LEFT_MARGIN) - BAR_WIDTH
        val yOffset = TOP_MARGIN
        graphics.drawImage(image, xOffset, yOffset, null)
    }

    /**
     * The literals 198, 199, 196 and 200 used above follow BAR_WIDTH and BLOCK_WIDTH and must
     * change with them.
     */
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Interval at which to update memory bar.
         */
        private const val TIMER_DELAY_MS = 1000

        /**
         * Used to calculate megabytes from total available.
         */
        private const val BYTES_PER_MB = (1024 * 1024).toLong()

        /**
         * Memory bar block width, in pixels.
         */
        private const val BLOCK_WIDTH = 4

        /**
         * Gap between memory bar blocks, in pixels.
         */
        private const val BLOCK_GAP = 1

        /**
         * Distance from one memory bar block to the next, gap included.
         */
        private const val BLOCK_SPACING = BLOCK_WIDTH + BLOCK_GAP

        /**
         * Memory bar width, in pixels.
         */
        private const val BAR_WIDTH = 200

        /**
         * Memory bar height, in pixels.
         */
        private const val BAR_HEIGHT = 20

        /**
         * Indicates how far from right frame edge to place memory bar.
         */
        private const val LEFT_MARGIN = 6

        /**
         * Indicates vertical location of bar.
         */
        private const val TOP_MARGIN = 6

        /**
         * Color of the peak usage marker.
         */
        private val WARN_COLOR = Color(0xFF, 0xC0, 0x00)

        /**
         * Color for fine memory level.
         */
        private val OK_COLOR = Color(0x40, 0xC0, 0x40)

        /**
         * Color for tight memory situation.
         */
        private val ALERT_COLOR = Color(0xFF, 0x40, 0x00)

        /**
         * Text foreground color.
         */
        private val TEXT_COLOR = Color(0xAA, 0xC8, 0xE6)

        /**
         * slow decline of peak level
         */
        private const val DECAY_STEP = 0.05
    }
}
