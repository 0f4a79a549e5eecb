/*
 * Lists every picture linked through a match to a chosen picture as a vertical stack of thumbnails
 * inside a scroll pane. showRelatedImages reads the parent's current group, keeps each picture
 * once in a sorted set, orders the pictures by PictureTimeComparator and adds one
 * ImageThumbnailPanel for each. The Scrollable overrides make the panel follow the viewport's
 * width and leave its height free to scroll.
 */
package valsara.view

import java.awt.Dimension
import java.awt.Rectangle
import java.util.Arrays
import java.util.TreeSet
import javax.swing.BoxLayout
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.Scrollable
import javax.swing.SwingConstants
import valsara.SwingThreadChecks
import valsara.model.data.GroupBean
import valsara.model.data.ImageMatch
import valsara.model.data.Picture
import valsara.view.imageinfo.ImageThumbnailPanel

class CenterView
/**
 * @param container The scroll pane in which the panel resides.
 */
(private val parent: MatchingPanel, private val container: JScrollPane) : JPanel(), Scrollable {
    init {
        setLayout(BoxLayout(this, BoxLayout.Y_AXIS))
    }

    override fun getPreferredScrollableViewportSize(): Dimension = preferredSize

    override fun getScrollableUnitIncrement(visibleRect: Rectangle, orientation: Int, direction: Int): Int = UNIT_INCREMENT

    // A block scroll moves by the visible extent less two unit increments, so 40 pixels of the
    // previous view stay in sight; a 400-pixel extent moves 360.
    override fun getScrollableBlockIncrement(visibleRect: Rectangle, orientation: Int, direction: Int): Int {
        if (direction == SwingConstants.VERTICAL) return visibleRect.height - 2 * UNIT_INCREMENT
        return visibleRect.width - 2 * UNIT_INCREMENT
    }

    override fun getScrollableTracksViewportWidth(): Boolean = true

    override fun getScrollableTracksViewportHeight(): Boolean = false

    /**
     * @param image The image whose related images are listed.
     */
    fun showRelatedImages(image: Picture) {
        SwingThreadChecks.assertOnSwingThread()
        this.removeAll()
        // Without a group the panel is left emptied and no thumbnails are added.
        val group: GroupBean = parent.group ?: return
        val relatedMatches: MutableList<ImageMatch> = ArrayList()
        for (match in group.matches)
            if (match.first() == image || match.second() == image)
                relatedMatches.add(match)
        // The set keeps a picture that appears in several matches only once, and it holds the
        // chosen picture itself whenever any match includes it.
        val relatedImagesSet = TreeSet<Picture>()
        for (relatedImage in relatedMatches) {
            relatedImagesSet.add(relatedImage.first())
            relatedImagesSet.add(relatedImage.second())
        }
        val relatedImages: Array<Picture> = relatedImagesSet.toTypedArray<Picture>()
        if (relatedImages.size > 1) Arrays.sort(relatedImages, PictureTimeComparator())
        for (relatedImage in relatedImages) {
            this.add(ImageThumbnailPanel(this, 1, relatedImage))
        }
        // The scroll pane is validated so that it lays out the new thumbnails.
        container.validate()
        container.repaint()
    }

    /**
     * Empties out the panel.
     */
    fun clear() {
        this.removeAll()
        validate()
        repaint()
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * How far one scrolling unit moves, in pixels.
         */
        const val UNIT_INCREMENT = 20
    }
}
