package valsara.view

import eventbus.EventParams
import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotations.Param
import eventbus.annotation.ActionParam
import app.bundles.ValsaraMessages
import gui.control.menu.CheckBoxMenuItem
import gui.control.menu.ContextPopupTrigger
import gui.control.menu.MenuItem
import gui.dialog.FileChooser
import icons.AppIcons
import org.apache.a.a.a_2
import org.slf4j.LoggerFactory
import valsara.ASSERT_SWING_THREAD
import valsara.conf.Options
import valsara.model.data.GroupBean
import valsara.view.dialog.GroupListSaveDialog
import valsara.view.imageinfo.ImageCountPanel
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
    private val pinGroupItem: CheckBoxMenuItem
    private val startPanoItem: MenuItem
    private val copyGroupItem: MenuItem
    private val moveGroupItem: MenuItem
    private val rescanItem: MenuItem
    private val exportItem: MenuItem

    private val model: GroupListModel

    val helper: ImageCountPanel = ImageCountPanel()

    init {
        visibleRowCount = 0
        // Cell size depends on Options; call updateCellSize again when the thumbnail size options
        // change.
        this.updateCellSize()
        selectionMode = ListSelectionModel.SINGLE_SELECTION
        selectionModel.addListSelectionListener(this)
        model = GroupListModel(this)

        setModel(model)

        setCellRenderer(GroupListCellRenderer(this))

        helper.setComponent(this)

        startPanoItem = MenuItem(
            "StartPano", ValsaraMessages.getMessage("GroupViewComponent.ExportPanorama"),
            AppIcons.exportPanoSmallIcon
        )
        copyGroupItem = MenuItem(COPY_GROUP_EVENT, ValsaraMessages.getMessage("GroupListComponent.CopyGroup"), AppIcons.copyIcon)
        moveGroupItem = MenuItem(MOVE_GROUP_EVENT, ValsaraMessages.getMessage("GroupListComponent.MoveGroup"), AppIcons.moveIcon)

        pinGroupItem = CheckBoxMenuItem(
            "PinGroup",
            ValsaraMessages.getMessage("GroupListComponent.PinGroup") + " (Alt + Click)",
            AppIcons.pinSmallIcon
        )

        rescanItem = MenuItem(RESCAN_GROUP_EVENT, ValsaraMessages.getMessage("GroupListComponent.RescanPinnedGroup"))

        exportItem = MenuItem(OUTPUT_TXT_EVENT, "${ValsaraMessages.getMessage("GroupListComponent.Export")} ...")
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

        addMouseListener(GroupListMouseAdapter(this))

        // action listeners
        ActionRegistry.register(COPY_GROUP_EVENT, Companion)
        ActionRegistry.register(MOVE_GROUP_EVENT, Companion)
        ActionRegistry.register(RESCAN_GROUP_EVENT, this)
        ActionRegistry.register(OUTPUT_TXT_EVENT, this)
    }

    override fun createToolTip(): JToolTip {
        // One shared ImageCountPanel serves as the tooltip for the whole list.
        return helper
    }

    fun updateCellSize() {
        // Adds 8 pixels to each dimension as a margin around the group thumbnail.
        fixedCellHeight = Options.groupThumbnailHeight + 8
        fixedCellWidth = Options.groupThumbnailWidth + 8
    }

    @EventHandler(RESCAN_GROUP_EVENT)
    fun rescanGroups() {
        ASSERT_SWING_THREAD()

        ActionRegistry.fire(
            "RescanGroups",
            EventParams().put("GroupList", model.groups)
        )
    }

    @EventHandler(OUTPUT_TXT_EVENT)
    fun exportToTxtFile() {
        val saveDlg = GroupListSaveDialog(parent)

        saveDlg.exportGroups(parent.directoryText)
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    override fun valueChanged(e: ListSelectionEvent) {
        val selStore: ListSelectionModel = e.getSource() as ListSelectionModel

        // nothing selected - ignore
        if (selStore.isSelectionEmpty()) return

        // Waits until the selection gesture finishes so GroupSelected fires once instead of for
        // every intermediate change.
        if (e.getValueIsAdjusting()) return

        // get the item for the list model
        val minIdx = selStore.getMinSelectionIndex()

        // With SINGLE_SELECTION the minimum index is the only selected row; a negative value means
        // no selection.
        if (minIdx < 0) return

        val group = model.getItem(minIdx)

        ActionRegistry.fire("GroupSelected", EventParams().put("Group", group))
    }

    companion object {
        private const val serialVersionUID = 1854283810849625948L

        private const val COPY_GROUP_EVENT = "CopyGroup"
        private const val MOVE_GROUP_EVENT = "MoveGroup"
        private const val RESCAN_GROUP_EVENT = "RescanGroup"
        private const val OUTPUT_TXT_EVENT = "Output2TxtFile"

        @EventHandler(COPY_GROUP_EVENT)
        fun copyGroup(@Param @ParamName("Group") group: GroupBean) {
            ASSERT_SWING_THREAD()

            val allFiles = group.nodes

            val current = group.root.file.parent

            val selectedDirName = FileChooser(ValsaraMessages.getMessage("GroupListComponent.SelectCopyDir")).chooseFile(current) ?: return

            // Choosing the group's own directory does nothing. The comparison ignores case, so on
            // case-sensitive file systems a directory differing only in case is treated as the
            // same one.
            if (selectedDirName.lowercase(Locale.getDefault()) == current.lowercase(Locale.getDefault()))
                return

            val selectedDir = File(selectedDirName)

            // Each file is copied on its own; a failure is logged and the rest still copy, so a
            // partial copy is possible.
            for (fileInfo in allFiles) {
                try {
                    a_2.a.a(fileInfo.file, selectedDir, true)
                } catch (e: Exception) {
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

        @EventHandler(MOVE_GROUP_EVENT)
        fun moveGroup(@Param @ParamName("Group") group: GroupBean) {
            ASSERT_SWING_THREAD()

            val allFiles = group.nodes

            val current = group.root.file.parent

            val selectedDirName = FileChooser(ValsaraMessages.getMessage("GroupListComponent.SelectMoveDir")).chooseFile(current) ?: return

            if (selectedDirName.lowercase(Locale.getDefault()) == current.lowercase(Locale.getDefault()))
                return

            val toDir = File(selectedDirName)

            for (fileInfo in allFiles) {
                try {
                    // The picture's file is updated to the moved location only when the move
                    // succeeds; failed files keep their old path.
                    fileInfo.file = a_2.a.b(fileInfo.file, toDir, true)
                } catch (e: Exception) {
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
