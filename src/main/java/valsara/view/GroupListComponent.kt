/*
 * Shows the image groups as a single-selection JList backed by GroupListModel, with fixed cell
 * sizes derived from the group thumbnail options. Selecting a row fires GroupSelected with that
 * group, which GroupImageListComponent uses to show its thumbnails. A context popup holds menu
 * items named by event strings. Copy and move are handled by companion functions that move files
 * into a chosen directory, while rescan, export and file output are handled by the instance. One
 * MapToolTip serves as the tooltip of the list.
 */
package valsara.view

import eventbus.EventParams
import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotation.ActionParam
import eventbus.annotation.Required
import app.bundles.ValsaraMessages
import gui.control.menu.CheckBoxMenuItem
import gui.control.menu.ContextPopupTrigger
import gui.control.menu.MenuItem
import gui.dialog.FileChooser
import icons.AppIcons.INSTANCE as AppIcons
import org.apache.commons.io.FileUtils
import org.slf4j.LoggerFactory
import valsara.SwingThreadChecks.assertOnSwingThread
import valsara.conf.Options
import valsara.model.data.GroupBean
import valsara.view.dialog.GroupListSaveDialog
import valsara.view.imageinfo.MapToolTip
import java.io.File
import java.text.MessageFormat
import java.util.Locale
import javax.swing.JList
import javax.swing.JSeparator
import javax.swing.JToolTip
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import javax.swing.ListSelectionModel

/**
 * GroupListComponent: The list of image groups.
 *
 */
class GroupListComponent(private val parent: AppWindow) : JList<GroupBean>(), ListSelectionListener {
    /**
     * Kept as fields so the companion getters can hand the menu items to other view classes.
     */
    private val pinGroupItem: CheckBoxMenuItem
    private val startPanoItem: MenuItem
    private val copyGroupItem: MenuItem
    private val moveGroupItem: MenuItem
    private val rescanItem: MenuItem
    private val exportItem: MenuItem

    private val model: GroupListModel

    val mapToolTip: MapToolTip = MapToolTip()

    init {
        visibleRowCount = 0
        // Sizes are fixed, so the renderer's preferred size is not consulted for each cell.
        this.updateCellSize()
        selectionMode = ListSelectionModel.SINGLE_SELECTION
        // The listener sits on the selection model, which valueChanged relies on when it casts the
        // event source.
        selectionModel.addListSelectionListener(this)
        // The model is created after selection setup and receives this list.
        model = GroupListModel(this)

        setModel(model)

        setCellRenderer(GroupListCellRenderer(this))

        mapToolTip.setComponent(this)

        // The first argument of each item is the event name it stands for; the copy, move, rescan
        // and export names match handlers in this class.
        startPanoItem = MenuItem(
            "StartPano", ValsaraMessages.getMessage("GroupViewComponent.ExportPanorama"),
            AppIcons.exportPanoSmallIcon
        )
        copyGroupItem = MenuItem(COPY_GROUP_EVENT, ValsaraMessages.getMessage("GroupListComponent.CopyGroup"), AppIcons.copySmallIcon)
        moveGroupItem = MenuItem(MOVE_GROUP_EVENT, ValsaraMessages.getMessage("GroupListComponent.MoveGroup"), AppIcons.moveSmallIcon)

        pinGroupItem = CheckBoxMenuItem(
            "PinGroup",
            ValsaraMessages.getMessage("GroupListComponent.PinGroup") + " (Alt + Click)",
            AppIcons.pinSmallIcon
        )

        rescanItem = MenuItem(RESCAN_GROUP_EVENT, ValsaraMessages.getMessage("GroupListComponent.RescanPinnedGroup"))

        exportItem = MenuItem(OUTPUT_TXT_EVENT, "${ValsaraMessages.getMessage("GroupListComponent.Export")} ...")
        // The popup opens through ContextPopupTrigger, with GroupSelectionHandler passed in for
        // this list.
        val popup = ContextPopupTrigger(this, GroupSelectionHandler(this))
        popup.add(startPanoItem)
        popup.add(JSeparator())
        popup.add(copyGroupItem)
        popup.add(moveGroupItem)
        popup.add(JSeparator())
        popup.add(pinGroupItem)
        popup.add(rescanItem)
        popup.add(JSeparator())
        popup.add(exportItem)

        // Handles the Alt+Click pinning named in the pin menu label.
        addMouseListener(PinGroupMouseListener(this))

        // action listeners
        ActionRegistry.register(COPY_GROUP_EVENT, Companion)
        // copyGroup and moveGroup are companion members that use no instance state, so Companion
        // is the registered target.
        ActionRegistry.register(MOVE_GROUP_EVENT, Companion)
        ActionRegistry.register(RESCAN_GROUP_EVENT, this)
        ActionRegistry.register(OUTPUT_TXT_EVENT, this)
        ActionRegistry.register(OUTPUT_FILE_EVENT, this)
    }

    /**
     * Swing calls this whenever a tooltip is needed, and it gets the same MapToolTip each time.
     */
    override fun createToolTip(): JToolTip {
        // One shared MapToolTip serves as the tooltip for the whole list.
        return mapToolTip
    }

    /**
     * Adds 8 pixels to each thumbnail dimension; a 100x75 thumbnail gives 108x83 cells. Call it
     * again after the options change.
     */
    fun updateCellSize() {
        fixedCellHeight = Options.getGroupThumbnailHeight() + 8
        fixedCellWidth = Options.getGroupThumbnailWidth() + 8
    }

    @Subscribe(RESCAN_GROUP_EVENT)
    fun rescanGroups() {
        assertOnSwingThread()

        // Sends only the groups the model reports as selected.
        ActionRegistry.fire(
            "RescanGroups",
            EventParams().put("GroupList", model.selectedGroups)
        )
    }

    @Subscribe(OUTPUT_TXT_EVENT)
    fun exportToTxtFile() {
        val saveDlg = GroupListSaveDialog(parent)

        // The dialog starts from the directory shown in the parent window.
        saveDlg.exportGroups(parent.getDirectoryText())
    }

    /**
     * Writes every listed group with the paths of its images, as XML when the file name ends in
     * ".xml" and as plain text otherwise.
     */
    @Subscribe(OUTPUT_FILE_EVENT)
    fun outputGroupsToTextFile(@Required @ActionParam("file") file: File) {
        // Exports every group in the model, not only the selected one.
        assertOnSwingThread()
        val groups = (0 until model.size).map { model.getGroup(it) }
        try {
            // The suffix check ignores case with Locale.ROOT, so "trip.XML" is written as XML.
            if (file.name.lowercase(Locale.ROOT).endsWith(".xml")) GroupListWriter.writeXml(groups, file)
            else GroupListWriter.writeText(groups, file)
        } catch (e: Exception) {
            // Failures are logged and reported through a UserError, not thrown.
            LoggerFactory.getLogger("GroupListComponent").warn("Cannot write group list to $file", e)
            ActionRegistry.fire("UserError", EventParams()
                .put("MessageTitle", ValsaraMessages.getMessage("AbstractSaveDialog.ErrorWritingTitle"))
                .put("MessageText", "${ValsaraMessages.getMessage("AbstractSaveDialog.ErrorOccurred")} $file.\n\n${ValsaraMessages.getMessage("AbstractSaveDialog.ErrorMsgIs")} ${e.message}."))
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    override fun valueChanged(e: ListSelectionEvent) {
        val selStore: ListSelectionModel = e.getSource() as ListSelectionModel

        // nothing selected - ignore
        if (selStore.isSelectionEmpty()) return

        // Ignores intermediate events while a selection is still being dragged, so GroupSelected
        // fires once per final selection.
        if (e.getValueIsAdjusting()) return

        // get the item for the list model
        val minIdx = selStore.getMinSelectionIndex()

        // Guards against a -1 index despite the emptiness check above.
        if (minIdx < 0) return

        // With single selection, the minimum index is the selected row.
        val group = model.getGroup(minIdx)

        ActionRegistry.fire("GroupSelected", EventParams().put("Group", group))
    }

    companion object {
        private const val serialVersionUID = 1854283810849625948L

        private const val COPY_GROUP_EVENT = "CopyGroup"
        private const val MOVE_GROUP_EVENT = "MoveGroup"
        private const val RESCAN_GROUP_EVENT = "RescanGroup"
        private const val OUTPUT_TXT_EVENT = "Output2TxtFile"
        /**
         * Handled by outputGroupsToTextFile, and it needs a "file" parameter.
         */
        private const val OUTPUT_FILE_EVENT = "outputGroupsToTextFile"

        @JvmStatic fun getGroupModel(c: GroupListComponent): GroupListModel = c.model
        @JvmStatic fun getPinGroupItem(c: GroupListComponent): CheckBoxMenuItem = c.pinGroupItem
        @JvmStatic fun getStartPanoItem(c: GroupListComponent): MenuItem = c.startPanoItem
        @JvmStatic fun getCopyGroupItem(c: GroupListComponent): MenuItem = c.copyGroupItem
        @JvmStatic fun getMoveGroupItem(c: GroupListComponent): MenuItem = c.moveGroupItem
        @JvmStatic fun getRescanItem(c: GroupListComponent): MenuItem = c.rescanItem
        @JvmStatic fun getExportItem(c: GroupListComponent): MenuItem = c.exportItem

        @Subscribe(COPY_GROUP_EVENT)
        fun copyGroup(@ActionParam("Group") group: GroupBean) {
            // Copies every picture of the group into a directory the user picks, starting from the
            // directory of the group's root file.
            assertOnSwingThread()

            val allFiles = group.getNodes()

            val current = group.root.file.parent

            // A cancelled chooser yields null and ends the copy.
            val selectedDirName = FileChooser(ValsaraMessages.getMessage("GroupListComponent.SelectCopyDir")).chooseFile(current) ?: return

            // The paths are compared ignoring case in the default locale, so "C:\Photos" and
            // "c:\photos" count as the same directory and nothing is copied.
            if (selectedDirName.lowercase(Locale.getDefault()) == current.lowercase(Locale.getDefault()))
                return

            val selectedDir = File(selectedDirName)

            for (fileInfo in allFiles) {
                try {
                    // The true argument keeps each file's modification date.
                    FileUtils.copyFileToDirectory(fileInfo.file, selectedDir, true)
                } catch (e: Exception) {
                    // A failed file is logged and the loop continues with the rest.
                    LoggerFactory.getLogger("GroupListComponent")
                        .error(
                            MessageFormat.format(
                                "Error when copying file {0} to {1}. Message is \"{2}\"",
                                fileInfo.file,
                                selectedDir,
                                e.message
                            )
                        )
                }
            }
        }

        @Subscribe(MOVE_GROUP_EVENT)
        fun moveGroup(@ActionParam("Group") group: GroupBean) {
            // Moves every picture of the group into a chosen directory and points each Picture at
            // its new location.
            assertOnSwingThread()

            val allFiles = group.getNodes()

            val current = group.root.file.parent

            val selectedDirName = FileChooser(ValsaraMessages.getMessage("GroupListComponent.SelectMoveDir")).chooseFile(current) ?: return

            // Choosing the current directory, ignoring case, does nothing.
            if (selectedDirName.lowercase(Locale.getDefault()) == current.lowercase(Locale.getDefault()))
                return

            val toDir = File(selectedDirName)

            for (fileInfo in allFiles) {
                try {
                    // The true argument creates the target directory if it is missing.
                    FileUtils.moveFileToDirectory(fileInfo.file, toDir, true)
                    // Updated only after a successful move, so a failed picture keeps its old
                    // path.
                    fileInfo.file = File(toDir, fileInfo.file.name)
                } catch (e: Exception) {
                    // One failure does not stop the other moves.
                    LoggerFactory.getLogger("GroupListComponent")
                        .error(
                            MessageFormat.format(
                                "Error when moving file {0} to {1}. Message is \"{2}\"",
                                fileInfo.file,
                                toDir,
                                e.message
                            )
                        )
                }
            }
        }
    }
}
