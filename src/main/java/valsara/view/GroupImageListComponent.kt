/*
 * Shows the pictures of one image group as a left-aligned, wrapping row of thumbnails, each a
 * ThumbComponent wrapped in a JLayer with its own busy indicator. Event-bus handlers drive it.
 * GroupSelected and ImageGroupCount rebuild the row, a zero GroupOrImageCountChanged clears it,
 * SelImage and PinImage pass state to the matching thumbnail, and DeleteImage and SplitGroup act
 * on files and groups. A rebuild sorts the pictures by time and stores a padded time range.
 * Thumbnails read that range, together with the shared tooltip, the shift-click anchor and range
 * selection, through the companion accessors.
 */
package valsara.view

import eventbus.EventParams
import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotation.ActionParam
import app.bundles.ValsaraMessages
import org.apache.commons.io.FileUtils
import org.slf4j.LoggerFactory
import valsara.SwingThreadChecks.assertOnSwingThread
import valsara.model.data.GroupBean
import valsara.model.data.Picture
import valsara.view.imageinfo.MapToolTip
import valsara.view.layerUI.BusyIndicatorLayerUI
import java.awt.FlowLayout
import javax.swing.JLayer
import javax.swing.JOptionPane
import javax.swing.JPanel

/**
 * GroupImageListComponent: The list of image thumbnails for a single group of images.
 *
 * It creates the thumbnail components.
 */
class GroupImageListComponent : JPanel() {

    // group from the list model
    @Transient
    private var group: GroupBean? = null
    /**
     * Reset to null whenever the thumbnails are cleared or rebuilt.
     */
    private var selectedThumb: ThumbComponent? = null
    // The first thumbnail of a shift-click range, null when no range is started.
    private var shiftAnchor: ThumbComponent? = null

    /**
     * A single tooltip bound to this panel, handed to thumbnails through getTooltip.
     */
    private val mapToolTip: MapToolTip = MapToolTip()

    /**
     * Time bounds of the current group, in the units of Picture.time, taken from the earliest and
     * latest picture and widened to at least MIN_SPAN.
     */
    private var minTime: Double = 0.0
    private var maxTime: Double = 0.0

    private val imageCount: Int
        get() = group?.countLinked() ?: 0

    init {
        isOpaque = true

        // Zero gaps let the thumbnails sit edge to edge.
        val layout = WrapFlowLayout(FlowLayout.LEFT)
        layout.hgap = 0
        layout.vgap = 0

        this.layout = layout

        mapToolTip.setComponent(this)

        // Each event name here matches one @Subscribe handler below.
        ActionRegistry.register("GroupSelected", this)
        ActionRegistry.register("ImageGroupCount", this)
        ActionRegistry.register("GroupOrImageCountChanged", this)
        ActionRegistry.register("DeleteImage", this)
        ActionRegistry.register(SPLIT_GROUP_EVENT, this)
        ActionRegistry.register(SEL_IMAGE_EVENT, this)
        ActionRegistry.register(PIN_IMAGE_EVENT, this)
    }

    /**
     * Forgetting the group means the next GroupSelected always rebuilds, even for the same group;
     * minTime, maxTime and shiftAnchor keep their values.
     */
    fun clear() {
        this.removeAll()
        this.group = null
        this.selectedThumb = null
        this.validate()
        this.repaint()
    }

    /**
     *
     * Sets the list to the image beans in the given group,
     * sorted by time. The previous thumbnails are replaced.
     *
     * fires ImageGroupSelection
     */
    private fun rebuildThumbs(group: GroupBean) {
        assertOnSwingThread()

        val allFiles = group.getNodes()

        // The old thumbnails are removed before the checks below, so an early return leaves no
        // thumbnails and fires no ImageGroupSelection.
        this.removeAll()
        this.selectedThumb = null

        // A group with a single picture therefore shows no thumbnails at all.
        if (group != this.group || allFiles.size < 2) {
            // not the current group or fewer than two images
            return
        }
        // After sorting, the first and last entries give the time bounds.
        allFiles.sortWith(PictureTimeComparator())


        minTime = allFiles[0].time.toDouble()
        maxTime = allFiles[allFiles.size - 1].time.toDouble()

        // Example: with times 1000 and 31000, the span 30000 is under 120000, so spacePerSide is
        // 45000 and the range becomes -44000..76000, centred on the pictures.
        if (maxTime - minTime < MIN_SPAN) {

            val spacePerSide = (MIN_SPAN - (maxTime - minTime)) / 2.0

            minTime -= spacePerSide
            maxTime += spacePerSide
        }
        // One thumbnail per picture, added in time order.
        for (fileInfo in allFiles) {
            val busyUI = BusyIndicatorLayerUI()

            val thumb = ThumbComponent(this, fileInfo, busyUI)

            // Each thumbnail is wrapped in a JLayer with its busy indicator; findThumb and
            // selectRange rely on every child being a JLayer whose view is a ThumbComponent.
            add(JLayer(thumb, busyUI))
        }

        // Fired only after a complete rebuild.
        notifyGroupSelection()

        this.validate()
        this.repaint()
    }

    @Subscribe("GroupSelected")
    fun onGroupSelected(@ActionParam("Group") group: GroupBean) {
        // Reselecting the shown group keeps the existing thumbnails and their state.
        if (group == this.group) {
            return
        }
        this.group = group
        this.rebuildThumbs(group)
    }

    @Subscribe("ImageGroupCount")
    fun onImageGroupCount(@ActionParam("Group") group: GroupBean) {
        if (group != this.group) {
            return
        }
        // Rebuilds from the stored group so the row reflects its current pictures.
        this.rebuildThumbs(this.group ?: return)
    }

    @Subscribe("GroupOrImageCountChanged")
    fun onGroupCountChanged(@ActionParam("GroupCount") count: Int) {
        // Only a count of zero empties the panel.
        if (count != 0) return
        clear()
    }

    @Subscribe("DeleteImage")
    fun onDeleteImage(@ActionParam("FileImageBean") bean: Picture, params: EventParams) {
        try {
            val file = bean.file

            val filePath = file.absolutePath

            // OK_OPTION has the same value as YES_OPTION, so pressing OK continues; Cancel or
            // closing the dialog returns without deleting.
            if (JOptionPane.showConfirmDialog(
                    this,
                    "${ValsaraMessages.getMessage("GroupImageListComponent.DeleteDialog.DeleteConfirmMsg1")} \"${filePath}\"\n\n${ValsaraMessages.getMessage("GroupImageListComponent.DeleteDialog.DeleteConfirmMsg2")}",
                    ValsaraMessages.getMessage("GroupImageListComponent.DeleteDialog.ConfirmTitle"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE
                ) != JOptionPane.YES_OPTION
            ) return


            // deleteQuietly reports failure by returning false, not by throwing. Failure shows a
            // UserError naming the path; success forwards the incoming params unchanged as
            // RemoveImage.
            if (!FileUtils.deleteQuietly(file)) ActionRegistry.fire(
                "UserError", EventParams()
                    .put("MessageTitle", ValsaraMessages.getMessage("GroupImageListComponent.DeleteDialog.DeleteErrorTitle"))
                    .put(
                        "MessageText",
                        "${ValsaraMessages.getMessage("GroupImageListComponent.DeleteDialog.CannotDelete")} ${filePath}"
                    )
            )
            else ActionRegistry.fire("RemoveImage", params)
        } catch (e: Exception) {
            // Any exception from the dialog or the deletion is only logged.
            LoggerFactory.getLogger(this::class.java).warn("Cannot open delete dialog", e)
        }
    }

    @Subscribe(SPLIT_GROUP_EVENT)
    fun onSplitGroup(@ActionParam("FileImageBean") bean: Picture) {
        // A picture with no group is ignored.
        val group = bean.group ?: return
        group.split()
    }

    @Subscribe(SEL_IMAGE_EVENT)
    fun onSelImage(@ActionParam("FileImageBean") fileInfo: Picture, @ActionParam("Selected") selected: Boolean) {
        // Identity check, so events for pictures of other groups are ignored.
        if (fileInfo.group !== group)
            return

        // Null when the picture has no thumbnail, for example while the group shows none.
        val thumb = findThumb(fileInfo)

        if (thumb != null)
            thumb.setBeanSelected(fileInfo, selected)
    }

    @Subscribe(PIN_IMAGE_EVENT)
    fun onPinImage(@ActionParam("FileImageBean") fileInfo: Picture, @ActionParam("Selected") selected: Boolean) {
        if (fileInfo.group !== group)
            return

        val thumb = findThumb(fileInfo)

        if (thumb != null)
            thumb.setBeanPinned(fileInfo, selected)
    }

    /**
     * Linear scan that matches the picture by identity, not by equals.
     */
    private fun findThumb(fileInfo: Picture): ThumbComponent? {
        for (comp in components) {
            val thumb = (comp as JLayer<*>).view as ThumbComponent

            if (thumb.bean === fileInfo) return thumb
        }

        return null
    }

    /**
     * Orders the endpoints with Picture.compareTo by recursing with them swapped, then selects
     * every thumbnail between them inclusive; it never deselects. Example: with A < B < C,
     * selectRange(C, A) becomes selectRange(A, C) and selects A, B and C. Equal endpoints select
     * only src.
     */
    private fun selectRange(src: ThumbComponent, target: ThumbComponent) {
        if (src.bean.compareTo(target.bean) > 0)
            selectRange(target, src)
        else if (src.bean.compareTo(target.bean) == 0)
            src.setBeanSelectedFromThumb(true)
        else
            for (comp in components) {
                val thumb = (comp as JLayer<*>).view as ThumbComponent

                if (thumb.bean.compareTo(src.bean) >= 0
                    && thumb.bean.compareTo(target.bean) <= 0
                )
                    thumb.setBeanSelectedFromThumb(true)
            }
    }

    /**
     * Carries the current group field, which is null after clear.
     */
    private fun notifyGroupSelection() {
        ActionRegistry.fire("ImageGroupSelection", EventParams().put("Group", group))
    }

    companion object {
        private const val serialVersionUID = -396877694180698940L

        private const val PIN_IMAGE_EVENT = "PinImage"
        private const val SEL_IMAGE_EVENT = "SelImage"

        private const val SPLIT_GROUP_EVENT = "SplitGroup"

        /**
         * Minimum width of the minTime..maxTime range: 120000, as a Float.
         */
        const val MIN_SPAN = (120 * 1000).toFloat()

        /**
         * These accessors give other view classes access to private state of a given panel.
         */
        @JvmStatic fun getTooltip(c: GroupImageListComponent): MapToolTip = c.mapToolTip
        @JvmStatic fun getShiftAnchor(c: GroupImageListComponent): ThumbComponent? = c.shiftAnchor
        /**
         * Passing null ends a pending shift-click range.
         */
        @JvmStatic fun setShiftAnchor(c: GroupImageListComponent, thumb: ThumbComponent?) { c.shiftAnchor = thumb }
        @JvmStatic fun selectRange(c: GroupImageListComponent, from: ThumbComponent, to: ThumbComponent) = c.selectRange(from, to)
        @JvmStatic fun notifySelectionChanged(c: GroupImageListComponent) = c.notifyGroupSelection()
        @JvmStatic fun getCurrentGroup(c: GroupImageListComponent): GroupBean? = c.group
        // The pinned pictures: GroupSet.splitGroups keeps them as one group and the rest as the other.
        @JvmStatic fun getSelectedCount(c: GroupImageListComponent): Int = c.group?.getNodes()?.count { it.isPinned() } ?: 0
        /**
         * Valid only after a rebuild; clear leaves the old values.
         */
        @JvmStatic fun getMinTime(c: GroupImageListComponent): Double = c.minTime
        @JvmStatic fun getMaxTime(c: GroupImageListComponent): Double = c.maxTime
    }
}
