/*
 * Builds a three-column Swing panel for one picture group: a thumbnail list on the west, a
 * scrolling center view, and a second list on the east. Event-bus handlers load the group's
 * pictures, sort them with ImageIdComparator and compute a time range at least 120000 wide, which
 * the companion accessors expose to other classes. A selection in the first list ends in
 * showImage, which hands the picture to the second model and selects rows in the second list. The
 * fields are declared in dependency order: secondModel needs centerView, and firstModel needs
 * secondModel.
 */
package valsara.view

import app.bundles.ValsaraMessages
import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotation.ActionParam
import java.awt.BorderLayout
import java.awt.Color
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel
import javax.swing.UIManager
import javax.swing.border.TitledBorder
import javax.swing.event.ListSelectionEvent
import valsara.conf.Options
import valsara.model.data.GroupBean
import valsara.model.data.Picture

class MatchingPanel : JPanel() {

    private val centerScroll = JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
    private val centerView = CenterView(this, centerScroll)
    private val secondScroll = JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
    private val secondList = JList<Any>()
    private val secondModel = DuplicateListModel(this, secondList, centerView)
    private val firstScroll = JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
    private val firstList = JList<Any>()
    private val firstModel = PictureListModel(this, firstList, secondModel)
    /**
     * Set only by onGroupSelected and reset to null by clear(); the other handlers compare
     * incoming beans against it.
     */
    var group: GroupBean? = null
        private set
    private var images: Array<Picture> = arrayOf()
    /**
     * Time span of the loaded pictures, widened by loadGroup; both are 0.0 while no group is
     * loaded.
     */
    private var rangeStart = 0.0
    private var rangeEnd = 0.0

    fun init() {
    }

    fun clear() {
        group = null
        images = arrayOf()
        rangeStart = 0.0
        rangeEnd = 0.0
        firstModel.clear()
        secondModel.clear()
        centerView.clear()
    }

    @Subscribe("GroupSelected")
    fun onGroupSelected(@ActionParam("Group") bean: GroupBean) {
        // Uses equals, so a bean equal to the current group skips the reload and keeps the current
        // selection.
        if (bean == this.group) return
        this.group = bean
        loadGroup(bean)
        // A new group always starts with the first item selected.
        firstModel.selectFirst()
    }

    @Subscribe("ImageGroupCount")
    fun onImageGroupCount(@ActionParam("Group") bean: GroupBean) {
        // Uses reference identity, so only the exact current bean triggers a reload, and the
        // existing selection is kept instead of reset.
        if (bean === this.group) {
            loadGroup(bean)
            firstModel.notifySelection()
        }
    }

    @Subscribe("GroupOrImageCountChanged")
    fun onGroupOrImageCountChanged(@ActionParam("GroupCount") count: Int) {
        // Only a count of zero clears the panel; any other count is ignored here.
        if (count == 0) clear()
    }

    private fun loadGroup(bean: GroupBean) {
        images = bean.getNodes()
        if (images.size > 1) {
            java.util.Arrays.sort(images, ImageIdComparator())
        }
        // Assumes the group has at least one picture, because the first and last entries are read
        // without a size check.
        rangeStart = images[0].time.toDouble()
        rangeEnd = images[images.size - 1].time.toDouble()
        // Widen the range symmetrically so it spans at least 120000
        if (rangeEnd - rangeStart < 120000.0f) {
            // Example: times 1000 and 61000 span 60000, so f is 30000 and the range becomes -29000
            // to 91000. A single picture at 5000 gives f = 60000 and -55000 to 65000.
            val f = (120000.0f - (rangeEnd - rangeStart)) / 2.0
            rangeStart -= f
            rangeEnd += f
        }
    }

    private fun onSelectionChanged(event: ListSelectionEvent) {
        // Skips the intermediate events fired while a selection is still being changed.
        if (event.valueIsAdjusting) return
        val list = event.source as ListSelectionModel
        if (list.isSelectionEmpty()) {
            showImage(null)
            return
        }
        // Single-selection mode on the first list makes the minimum index the one selected row.
        val index = list.minSelectionIndex
        if (index < 0) {
            showImage(null)
            return
        }
        showImage(firstModel.getItem(index))
    }

    private fun showImage(picture: Picture?) {
        secondModel.setSelectedImage(picture)
        val list = secondList.selectionModel ?: return
        // With a picture, every row of the second list is selected. With null, only row 0 is
        // selected.
        list.setSelectionInterval(0, if (picture == null) 0 else secondModel.size - 1)
    }

    private fun applyCellSize(list: JList<*>) {
        // Adds 8 pixels to each thumbnail dimension from Options, so every cell has the same fixed
        // size.
        list.fixedCellHeight = Options.getImageThumbnailHeight() + 8
        list.fixedCellWidth = Options.getImageThumbnailWidth() + 8
    }

    companion object {
        /**
         * Translucent light gray with an alpha of 0.5.
         */
        private val dimColor: Color = Color(0.8f, 0.8f, 0.8f, 0.5f)

        @JvmStatic fun getDimColor(): Color = dimColor
        @JvmStatic fun getImages(p: MatchingPanel): Array<Picture> = p.images
        @JvmStatic fun getRangeStart(p: MatchingPanel): Double = p.rangeStart
        @JvmStatic fun getRangeEnd(p: MatchingPanel): Double = p.rangeEnd
        /**
         * Lets code outside this class run the private selection handler.
         */
        @JvmStatic fun handleSelection(p: MatchingPanel, event: ListSelectionEvent) = p.onSelectionChanged(event)
    }

    /**
     * Runs after all property initializers because it comes last in the body, so every list, model
     * and view exists before it is wired.
     */
    init {
        layout = BorderLayout(0, 0)

        firstScroll.border = TitledBorder(
            UIManager.getBorder("TitledBorder.border"),
            ValsaraMessages.getMessage("MatchingTab.FirstList"),
            TitledBorder.LEADING,
            TitledBorder.TOP,
            UIManager.getFont("TitledBorder.font"),
            UIManager.getColor("TitledBorder.titleColor"),
        )
        firstScroll.setViewportView(firstList)
        add(firstScroll, BorderLayout.WEST)

        firstList.visibleRowCount = 0
        applyCellSize(firstList)
        firstList.selectionMode = ListSelectionModel.SINGLE_SELECTION
        firstList.selectionModel.addListSelectionListener(SelectionForwarder(this))
        firstList.setModel(firstModel)
        firstList.cellRenderer = ThumbnailCellRenderer(firstList)

        centerScroll.setViewportView(centerView)
        centerScroll.verticalScrollBar.unitIncrement = 20
        add(centerScroll, BorderLayout.CENTER)

        secondScroll.setViewportView(secondList)
        secondScroll.border = TitledBorder(
            UIManager.getBorder("TitledBorder.border"),
            ValsaraMessages.getMessage("MatchingTab.SecondList"),
            TitledBorder.LEADING,
            TitledBorder.TOP,
            UIManager.getFont("TitledBorder.font"),
            UIManager.getColor("TitledBorder.titleColor"),
        )
        add(secondScroll, BorderLayout.EAST)

        // Disabled so the user cannot change its selection by hand. Only showImage sets it.
        secondList.isEnabled = false
        secondList.visibleRowCount = 0
        applyCellSize(secondList)
        secondList.setModel(secondModel)
        secondList.cellRenderer = SelectableCellRenderer(this, secondList, firstList, firstModel)

        // Registers the panel under each of the three names used by its @Subscribe handlers.
        ActionRegistry.register("GroupSelected", this)
        ActionRegistry.register("ImageGroupCount", this)
        ActionRegistry.register("GroupOrImageCountChanged", this)
    }
}
