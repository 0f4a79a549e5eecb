package valsara.view.imageinfo

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Cursor
import java.awt.Dimension
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JToolTip
import javax.swing.UIManager
import icons.AppIcons.INSTANCE as AppIcons
import valsara.model.data.Picture
import kotlin.math.max
import kotlin.math.min

/**
 * A tooltip that can show a static map image, with labels to change the map's zoom level.
 */
class MapToolTip : JToolTip() {
    /**
     * The sub-panel that holds the labels.
     */
    private val previewPanel: JPanel

    /**
     * The label that shows the tip text, including any map at the current zoom level.
     */
    private val toolTipLabel: JLabel

    /**
     * The label that lets you zoom out when clicked.
     */
    private val leftIconLabel: JLabel = JLabel()

    /**
     * The label that lets you zoom in when clicked.
     */
    private val rightIconLabel: JLabel = JLabel()

    /**
     * Zoom level of the map.
     */
    internal var zoom: Int = 10

    /**
     * The zoom icons are children of the text label; setTipText shows them only for a tip with a
     * map.
     */
    init {
        layout = BorderLayout()
        previewPanel = JPanel(BorderLayout())
        // Transparent so the tooltip's own background shows through.
        previewPanel.setOpaque(false)
        add(previewPanel)
        toolTipLabel = JLabel()
        previewPanel.add(toolTipLabel, BorderLayout.CENTER)
        // A null layout lets the zoom icons be placed by absolute bounds over the label's text.
        toolTipLabel.setLayout(null)
        toolTipLabel.setForeground(DEFAULT_FOREGROUND)
        toolTipLabel.add(leftIconLabel)
        leftIconLabel.setIcon(AppIcons.getZoomOutIcon())
        leftIconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
        leftIconLabel.addMouseListener(ZoomOutListener(this))
        toolTipLabel.add(rightIconLabel)
        rightIconLabel.setIcon(AppIcons.getZoomInIcon())
        rightIconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
        rightIconLabel.addMouseListener(ZoomInListener(this))
    }

    /**
     * Sized from the inner panel, so the label and its map decide the tooltip size.
     */
    override fun getPreferredSize(): Dimension {
        val preferredSize: Dimension = previewPanel.preferredSize
        // Adds the tooltip's own border insets around the inner panel's size.
        return Dimension(preferredSize.width + getInsets().left + getInsets().right, preferredSize.height + getInsets().top + getInsets().bottom)
    }

    override fun setTipText(tipText: String) {
        var tipText = tipText
        // The text before the map tag is measured, both to place the icons and to size the map.
        val mapIndex = tipText.indexOf(MAP_IMAGE_PREFIX)
        if (mapIndex < 0) {
            // This is not a map
            rightIconLabel.setVisible(false)
            leftIconLabel.setVisible(false)
            toolTipLabel.setText(tipText)
        } else {
            rightIconLabel.setVisible(true)
            leftIconLabel.setVisible(true)
            // This is a map with an image
            val textLabel = JLabel(tipText.substring(0, mapIndex))
            // The icons go at this height, right below the text part.
            val textLabelHeight = textLabel.getPreferredSize().height
            // Icons sit just below the text, 24 pixels square with a 2 pixel gap.
            leftIconLabel.setBounds(0, textLabelHeight, 24, 24)
            rightIconLabel.setBounds(26, textLabelHeight, 24, 24)
            var mapWidth = textLabel.getPreferredSize().width
            // Clamped to 350..640, so the width is always three digits.
            if (mapWidth < MIN_WIDTH) mapWidth = MIN_WIDTH
            if (mapWidth > MAX_WIDTH) mapWidth = MAX_WIDTH
            val sizeIdx = tipText.indexOf("size=")
            // Overwrites exactly three characters after "size=", which suits the three digit
            // width; e.g. "size=123" becomes "size=350".
            tipText = tipText.substring(0, sizeIdx + 5) + mapWidth + tipText.substring(sizeIdx + 8)
            // The zoom is applied last, to the text whose width has already been set.
            toolTipLabel.setText(addZoomToUrl(tipText))
        }
    }

    /**
     * @param zoom The zoom level, limited to 0..MAX_ZOOM.
     */
    fun setZoom(zoom: Int) {
        // Clamps to 0..MAX_ZOOM; e.g. 25 becomes 20 and -3 becomes 0.
        this.zoom = min(max(zoom, 0), MAX_ZOOM)
    }

    /**
     * @param zoom The requested zoom level.
     */
    internal fun applyZoom(zoom: Int) {
        // The same level needs no rewrite of the text.
        if (this.zoom == zoom) return
        // setZoom may clamp the request; the check below sees the clamped value.
        setZoom(zoom)
        // A request outside 0..MAX_ZOOM leaves the shown text unchanged.
        if (this.zoom != zoom) return
        // Rewrites the zoom inside the label's current text, which still holds the map address.
        toolTipLabel.setText(addZoomToUrl(toolTipLabel.getText()))
    }

    private fun addZoomToUrl(url: String): String {
        val zoomIndex = url.indexOf("zoom=")
        if (zoomIndex < 0) return url
        val nextAmpIndex = url.indexOf('&', zoomIndex)
        // Unchanged when there is no zoom parameter or it is last, since the value is replaced
        // only up to the next '&'.
        if (nextAmpIndex < 0) return url
        // E.g. "zoom=10&size=350" at zoom 12 becomes "zoom=12&size=350"; the old value may be of
        // any length.
        return url.substring(0, zoomIndex + 5) + this.zoom + url.substring(nextAmpIndex)
    }

    companion object {
        private const val serialVersionUID = 3236187516009325382L

        /**
         * One builder shared by every tooltip.
         */
        @JvmField
        val mapUrlBuilder = MapUrlBuilder()

        /**
         * The map part of a picture tooltip; pictures carry no location, so it is empty.
         */
        fun getInfoHtml(picture: Picture): String = ""

        /**
         * What the usual opening of an HTML IMG tag from Google looks like.
         */
        private const val MAP_IMAGE_PREFIX = "<img src='http://maps.googleapis.com/maps/api/staticmap?"

        /**
         * The greatest zoom level allowed.
         */
        private const val MAX_ZOOM = 20

        /**
         * Base width from which the preview limits are counted.
         */
        private const val BASE_WIDTH = 200

        /**
         * The smallest width of the image preview.
         */
        private const val MIN_WIDTH = BASE_WIDTH + 150

        /**
         * The greatest width of the image preview.
         */
        private const val MAX_WIDTH = BASE_WIDTH + 440

        /**
         * The text color of the tooltip label.
         */
        private val DEFAULT_FOREGROUND: Color = run {
            // Read once, when the class is loaded, so a later look and feel change does not reach
            // any tooltip.
            val foreground: Any? = UIManager.get("ToolTip.foreground")
            // Light grey when the look and feel defines no tooltip foreground color.
            if (foreground is Color) foreground else Color(0xC0, 0xC0, 0xC0)
        }
    }
}
