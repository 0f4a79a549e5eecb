/*
 * Builds and runs the main application window: a top bar with the directory field, recurse box,
 * scan controls and buttons; a centre with the group list and tabbed views; and a bottom row of
 * message and counters. Buttons and named actions are bound through ActionRegistry to the
 * @Subscribe handlers below, which open dialogs and images, toggle the scan layout and fire
 * "Start", "Stop" and "AppExit". setScanMode swaps the directory controls for the progress bar and
 * status label, and resetProgress clears the counters and tabs before a run. Other code drives
 * progress through the public setters; postStatus, showMessage and panorama opening switch to the
 * Main dispatcher themselves.
 */
package valsara.view

import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotation.Required
import eventbus.annotation.ActionParam
import app.bundles.ValsaraMessages
import gui.control.button.AboutButton
import gui.control.button.BaseButton
import gui.control.button.StateButton
import gui.dialog.FileChooser
import gui.window.CloseableFrame
import icons.AppIcons.INSTANCE as AppIcons
import icons.CommonIcons.INSTANCE as CommonIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import valsara.SwingThreadChecks
import valsara.conf.Options
import valsara.image.ImageUtils
import valsara.image.OsDetector
import valsara.model.data.GroupBean
import valsara.model.data.GroupBeanHandle
import valsara.model.data.Picture
import valsara.view.imageinfo.ImageInfoDialog
import valsara.view.imageinfo.MemoryTabbedPane
import valsara.view.imageinfo.PictureFrame
import valsara.view.layerUI.MainWindowLayerUI
import valsara.view.panorama.PanoramaProgress
import java.awt.BorderLayout
import java.awt.Font
import java.awt.GridLayout
import java.awt.event.WindowEvent
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JLayer
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.JScrollPane
import javax.swing.SwingConstants
import javax.swing.border.EmptyBorder
import javax.swing.border.EtchedBorder

/**
 * The title adds the running Java version and "64" or "32" from OsDetector.is64Bit to the
 * localized window title.
 */
class AppWindow : CloseableFrame(
    ValsaraMessages.getMessage("AppWindow.Title") +
        " (V 6.0.0, Java ${System.getProperty("java.version")} " +
        "${if (OsDetector.is64Bit) "64" else "32"} bits)",
    AppIcons.getAppIconImage()) {

    /**
     * Each of these is declared without an initializer and assigned once in init before any use.
     */
    private var directoryLabel: JLabel
    private var directoryList: JComboBox<String>
    private var progressBar: JProgressBar
    private var recurseCheckBox: JCheckBox
    private var startStopButton: StateButton
    private var statusLabel: JLabel
    private var startMessageLabel: JLabel
    private var fileCountLabel: JLabel
    private var matchCountLabel: JLabel
    private var groupsView: GroupListComponent

    private var panoTab = GroupSplitPane()
    private var dupTab = GroupImagesPanel()
    /**
     * Assigned only when Options.isSmtEnabled() is true during init; refreshTabs and resetProgress
     * touch it only under that same check.
     */
    private lateinit var matchingTab: MatchingPanel

    /**
     * Coroutine lambdas below use self because inside them `this` is the coroutine scope, not the
     * window.
     */
    private val self = this

    companion object {
        private const val serialVersionUID = -358226172628681577L

        /**
         * Read once per class load and shared by every window as the hint text and the idle bottom
         * message.
         */
        private val startMessage = ValsaraMessages.getMessage("AppWindow.StartMessage")

        @JvmStatic
        fun getStartMessage(): String {
            return startMessage
        }

        /**
         * Action names used for [eventbus.ActionRegistry]
         */
        private const val folderAction = "Folder"
        private const val startStopAction = "StartStop"
        private const val optionsAction = "Options"
        private const val quickAction = "Quick"

        /**
         * Static accessors let Java callers reach private members of a given window instance.
         */
        @JvmStatic fun isDirectorySetOf(w: AppWindow): Boolean = w.isDirectorySet
        @JvmStatic fun getDirectoryList(w: AppWindow): JComboBox<String> = w.directoryList
        @JvmStatic fun getStatusLabel(w: AppWindow): JLabel = w.statusLabel
        @JvmStatic fun getSelf(w: AppWindow): AppWindow = w.self
    }

    init {
        val panel = JPanel()
        panel.border = EtchedBorder(EtchedBorder.LOWERED, null, null)
        contentPane.add(panel, BorderLayout.NORTH)
        panel.layout = BorderLayout(0, 0)

        val iconsPanel = JPanel()
        panel.add(iconsPanel, BorderLayout.WEST)

        val select = BaseButton(folderAction,
            null,
            CommonIcons.getFolderIconBuffered(),
            ValsaraMessages.getMessage("AppWindow.SelectDirectory"))
        iconsPanel.add(select)
        // Registering the button under folderAction routes its clicks to the
        // @Subscribe(folderAction) handler on this window.
        ActionRegistry.register(folderAction, select, this)

        val directoryPanel = JPanel()
        directoryPanel.border = EmptyBorder(8, 0, 8, 8)
        panel.add(directoryPanel, BorderLayout.CENTER)
        directoryPanel.layout = BorderLayout(0, 0)

        directoryLabel = JLabel(ValsaraMessages.getMessage("AppWindow.Directory") + " ")
        directoryPanel.add(directoryLabel, BorderLayout.WEST)

        // Filled from the recent directory list kept in Options; onStartStopToggled refills it
        // after each start.
        directoryList = JComboBox(Options.getRecentFiles())
        directoryList.isEditable = true
        // With no recent directories, the editable field shows the start message as a hint.
        // getDirectoryText then returns an empty string, as for an empty field.
        if (directoryList.itemCount == 0) {
            directoryList.editor.item = startMessage
        }
        directoryPanel.add(directoryList, BorderLayout.CENTER)

        recurseCheckBox = JCheckBox(ValsaraMessages.getMessage("AppWindow.Recurse"), true)
        directoryPanel.add(recurseCheckBox, BorderLayout.EAST)

        progressBar = JProgressBar()
        directoryPanel.add(progressBar, BorderLayout.SOUTH)
        // Hidden until setScanMode(false); its maximum is set later through setProgressMax.
        progressBar.isVisible = false
        progressBar.minimum = 0
        progressBar.isStringPainted = true

        statusLabel = JLabel()
        statusLabel.isVisible = false
        directoryPanel.add(statusLabel, BorderLayout.NORTH)
        statusLabel.horizontalAlignment = SwingConstants.CENTER
        statusLabel.font = Font(null, Font.PLAIN, 11)

        val buttonPanel = JPanel()
        panel.add(buttonPanel, BorderLayout.EAST)

        // A two-state button showing the start or stop icon; its state reaches onStartStopToggled
        // as the "2StateButtonStateParam" parameter.
        startStopButton = StateButton(startStopAction,
            AppIcons.getStartIcon(),
            ValsaraMessages.getMessage("AppWindow.StartButtonHint"),
            AppIcons.getStopIcon(),
            ValsaraMessages.getMessage("AppWindow.StopButtonHint"))
        buttonPanel.add(startStopButton)
        ActionRegistry.register(startStopAction, startStopButton, this)

        buttonPanel.add(Box.createHorizontalStrut(10))

        val chronoButton = BaseButton(quickAction,
            null,
            AppIcons.getChronoIconBuffered(),
            ValsaraMessages.getMessage("AppWindow.QuickOptionButtonHint"))
        buttonPanel.add(chronoButton)
        ActionRegistry.register(quickAction, chronoButton, this)

        val optionsButton = BaseButton(optionsAction,
            null,
            CommonIcons.getOptionsIconBuffered(),
            ValsaraMessages.getMessage("AppWindow.OptionButtonHint"))
        buttonPanel.add(optionsButton)
        ActionRegistry.register(optionsAction, optionsButton, this)

        val aboutButton = AboutButton(ValsaraMessages.getMessage("AppWindow.AboutButtonHint"))
        buttonPanel.add(aboutButton)
        ActionRegistry.register("About", aboutButton, this)
        buttonPanel.add(Box.createHorizontalStrut(10))
        // closeButton comes from CloseableFrame and sits at the far right of the button row.
        buttonPanel.add(closeButton)

        val rootPanel = JPanel()
        val ui = MainWindowLayerUI()
        // Wrapping rootPanel in a JLayer lets MainWindowLayerUI paint over the group list and
        // tabs.
        val layer = JLayer(rootPanel, ui)
        contentPane.add(layer, BorderLayout.CENTER)
        rootPanel.layout = BorderLayout(0, 0)

        val scrollPane = JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
        rootPanel.add(scrollPane, BorderLayout.WEST)

        groupsView = GroupListComponent(this)
        scrollPane.setViewportView(groupsView)

        val tabbedPane = MemoryTabbedPane()
        rootPanel.add(tabbedPane, BorderLayout.CENTER)

        val panoLabel = JLabel(ValsaraMessages.getMessage("AppWindow.PanoView"))
        panoLabel.horizontalTextPosition = SwingConstants.TRAILING
        panoLabel.icon = AppIcons.getPanoTabIcon()
        // Tabs are added with no title and then given a label component at a fixed index, so the
        // add order must stay 0, 1, 2.
        tabbedPane.addTab(null, panoTab)
        tabbedPane.setTabComponentAt(0, panoLabel)

        val dupTabLabel = JLabel(ValsaraMessages.getMessage("AppWindow.DupView"))
        dupTabLabel.horizontalTextPosition = SwingConstants.TRAILING
        dupTabLabel.icon = AppIcons.getDupTabIcon()
        tabbedPane.addTab(null, dupTab)
        tabbedPane.setTabComponentAt(1, dupTabLabel)

        if (Options.isSmtEnabled()) {
            matchingTab = MatchingPanel()
            val matchTabLabel = JLabel(ValsaraMessages.getMessage("AppWindow.MatchView"))
            matchTabLabel.horizontalTextPosition = SwingConstants.TRAILING
            matchTabLabel.icon = AppIcons.getMatchTabIcon()
            tabbedPane.addTab(null, matchingTab)
            tabbedPane.setTabComponentAt(2, matchTabLabel)
        }

        val bottomPanel = JPanel()
        bottomPanel.isDoubleBuffered = false
        bottomPanel.border = EtchedBorder(EtchedBorder.LOWERED)
        // Zero rows and three columns give three equal cells: message, file count, match count.
        bottomPanel.layout = GridLayout(0, 3, 0, 0)
        contentPane.add(bottomPanel, BorderLayout.SOUTH)

        val messagePanel = JPanel()
        messagePanel.isDoubleBuffered = false
        messagePanel.layout = BoxLayout(messagePanel, BoxLayout.X_AXIS)
        bottomPanel.add(messagePanel)

        startMessageLabel = JLabel(startMessage)
        messagePanel.add(startMessageLabel)

        val fileCountPanel = JPanel()
        fileCountPanel.isDoubleBuffered = false
        fileCountPanel.layout = BoxLayout(fileCountPanel, BoxLayout.X_AXIS)
        bottomPanel.add(fileCountPanel)
        fileCountPanel.add(JLabel(ValsaraMessages.getMessage("AppWindow.FileLabel") + " "))
        fileCountLabel = JLabel("0")
        fileCountPanel.add(fileCountLabel)

        val matchCountPanel = JPanel()
        matchCountPanel.isDoubleBuffered = false
        matchCountPanel.layout = BoxLayout(matchCountPanel, BoxLayout.X_AXIS)
        bottomPanel.add(matchCountPanel)
        matchCountPanel.add(JLabel(ValsaraMessages.getMessage("AppWindow.MatchLabel") + " "))
        matchCountLabel = JLabel("0")
        matchCountPanel.add(matchCountLabel)

        directoryList.editor.editorComponent.addFocusListener(DirectoryFocusListener(this))

        // These bindings route actions dispatched elsewhere to the @Subscribe handlers below. A
        // handler whose name is not bound here or registered above is never called.
        ActionRegistry.register("GroupThumbnailSize", this)
        ActionRegistry.register("RescanGroups", this)
        ActionRegistry.register("StartPano", this)
        ActionRegistry.register("ShowImage", this)
        ActionRegistry.register("InfoImage", this)
        ActionRegistry.register("UserError", this)
        ActionRegistry.register("UserWarning", this)

        centerWindow()
        maximize()
    }

    fun getDirectoryText(): String {
        // Reads the editor component, so callers must be on the Swing thread.
        SwingThreadChecks.assertOnSwingThread()

        // Trims control and space characters, so "  /photos " yields "/photos"; text equal to the
        // hint yields "". The cast expects the editor to hold a String.
        return (directoryList.editor.item as String).trim { it <= ' ' }.takeIf { it != startMessage } ?: ""
    }

    fun isRecurseSelected(): Boolean {
        return recurseCheckBox.isSelected
    }

    fun showWindow() {
        isVisible = true
    }

    /**
     * Disposes the frame without running close(), so options are not saved and "AppExit" is not
     * fired.
     */
    fun close2() {
        dispose()
    }

    @Subscribe(folderAction)
    fun chooseDirectory() {
        try {
            val chooser = FileChooser(ValsaraMessages.getMessage("DirectoryChooser.Title"))
            // With several directories in the field, separated by ';', the chooser starts at the
            // first one. Trailing empty pieces are dropped, but an empty or all-separator field
            // leaves no element, and the chooser then starts in its default folder.
            val dirNames = (directoryList.editor.item as String).split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val dir = chooser.chooseFile(dirNames.firstOrNull()?.trim { it <= ' ' })
            // A null result means the chooser returned no directory; the field is then left as it
            // was.
            if (dir != null) {
                directoryList.editor.item = dir
            }
        } catch (e: Exception) {
            // Any failure while opening the chooser is logged as a warning, and the field is left
            // unchanged.
            val logger = LoggerFactory.getLogger(javaClass)
            logger.warn("Cannot open dialog chooser", e)
        }
    }

    @Subscribe(quickAction)
    fun openQuickOptions() {
        // A new dialog is built on each action; closing it does not affect this window's state.
        val chronoDialog = QuickOptionsDialog(this)
        chronoDialog.isVisible = true
    }

    @Subscribe(optionsAction)
    fun openOptions() {
        val optionDialog = AppOptionsDialog(this)
        optionDialog.isVisible = true
    }

    @Subscribe("About")
    @Throws(Throwable::class)
    fun openAbout() {
        val aboutDialog = AboutDialog(this)
        aboutDialog.isVisible = true
    }

    @Subscribe(startStopAction)
    fun onStartStopToggled(@ActionParam("2StateButtonStateParam") start: Boolean) {
        if (start) {
            // Counters and tabs are cleared before any listener of "Start" runs.
            resetProgress()
            // Passing false sets the button to unpressed and shows the progress bar and status
            // label in place of the directory controls.
            setScanMode(false)
            // A named directory is saved as a recent entry first, and then the combo box is
            // refilled from Options.recentFiles, so the list shows the updated order including this
            // entry.
            getDirectoryText().takeIf { it != "" }?.let { Options.addRecentFile(it) }
            // The typed text is saved in Options above before the items are removed, so the refill
            // keeps it in the recent list.
            directoryList.removeAllItems()
            for (s in Options.getRecentFiles()) {
                directoryList.addItem(s)
            }
            // Fired last, after the layout switch and recent list refresh.
            ActionRegistry.fire("Start")
        } else {
            // Passing true sets the button to pressed and brings the directory controls back while
            // hiding the progress bar.
            setScanMode(true)
            ActionRegistry.fire("Stop")
        }
    }

    @Subscribe("RescanGroups")
    fun onRescanGroups() {
        // Switches to the progress layout only; unlike a start, counters and tabs are kept and no
        // "Start" is fired.
        setScanMode(false)
    }

    @Subscribe("GroupThumbnailSize")
    fun onGroupThumbnailSizeChanged() {
        groupsView.updateCellSize()
        // validate re-lays out the window after the list cells change size.
        validate()
    }

    @Subscribe("StartPano")
    fun onStartPano(@Required @ActionParam("Group") group: GroupBean) {
        // The launch runs on GlobalScope's default dispatcher, so group loading and thumbnail
        // reading stay off the Swing thread; only building the panorama window switches to Main.
        GlobalScope.launch {
            val gph = group.ensureLoaded()
            val thumbnail = gph.loadThumbnail()
            val groupBeanHandle = GroupBeanHandle(group)
            withContext(Dispatchers.Main) {
                val panoramaView = PanoramaProgress(self, groupBeanHandle, thumbnail)
                panoramaView.isVisible = true
            }
        }
    }

    @Subscribe("ShowImage")
    fun onShowImage(@Required @ActionParam("FileImageBean") bean: Picture) {
        // The image is read on the calling thread; a null result means no frame is opened.
        val image = ImageUtils.readImage(bean.file, true)
        if (image != null) {
            val imageFrame = PictureFrame(image, this, bean)
            imageFrame.isVisible = true
        }
    }

    @Subscribe("InfoImage")
    fun onInfoImage(@Required @ActionParam("FileImageBean") bean: Picture) {
        val imageInfoDialog = ImageInfoDialog(this, bean)
        imageInfoDialog.isVisible = true
    }

    @Subscribe("UserWarning")
    fun onUserWarning(@Required @ActionParam("MessageTitle") title: String,
                      @Required @ActionParam("MessageText") message: String) {
        showMessage(title, message, JOptionPane.WARNING_MESSAGE)
    }

    @Subscribe("UserError")
    fun onUserError(@Required @ActionParam("MessageTitle") title: String,
                    @Required @ActionParam("MessageText") message: String) {
        showMessage(title, message, JOptionPane.ERROR_MESSAGE)
    }

    private fun showMessage(title: String, message: String, optionPaneType: Int) {
        // Posting to the Main dispatcher lets the warning and error handlers be called from any
        // thread; the dialog is modal to this window.
        GlobalScope.launch(Dispatchers.Main) {
            JOptionPane.showMessageDialog(self, message, title, optionPaneType)
        }
    }

    /**
     * Each tab is refreshed in place; the matching tab is only touched when it was created.
     */
    fun refreshTabs() {
        panoTab.showNewVersionNotice()
        dupTab.refresh()
        if (Options.isSmtEnabled()) {
            matchingTab.init()
        }
    }

    private fun resetProgress() {
        // Restores the bottom row to its idle state: hint message and both counters at "0".
        startMessageLabel.text = startMessage
        fileCountLabel.text = "0"
        matchCountLabel.text = "0"
        panoTab.reloadImages()
        dupTab.clearGroup()
        if (Options.isSmtEnabled()) {
            matchingTab.clear()
        }
    }

    /**
     * True when the field holds text other than blanks or the start hint.
     */
    private val isDirectorySet: Boolean
        get() = getDirectoryText() != ""

    /**
     * setStartMessage, setFileCount, setMatchCount and the progress setters change components
     * directly with no thread switch, unlike postStatus.
     */
    fun setStartMessage(text: String) {
        startMessageLabel.text = text
    }

    fun postStatus(text: String) {
        GlobalScope.launch(Dispatchers.Main) {
            statusLabel.text = text
        }
    }

    fun setScanMode(start: Boolean) {
        // Fails fast when called off the Swing thread, since it changes several components at
        // once.
        SwingThreadChecks.assertOnSwingThread()

        startStopButton.isPressed = start
        if (start) {
            directoryLabel.isVisible = true
            directoryList.isVisible = true
            recurseCheckBox.isVisible = true
            progressBar.isVisible = false
            statusLabel.isVisible = false
        } else {
            directoryLabel.isVisible = false
            directoryList.isVisible = false
            recurseCheckBox.isVisible = false
            // Each switch to the progress layout starts the bar at 0 and clears the previous
            // status text.
            progressBar.value = 0
            progressBar.isVisible = true
            statusLabel.text = ""
            statusLabel.isVisible = true
        }
    }

    fun setStartEnabled(enabled: Boolean) {
        startStopButton.isEnabled = enabled
    }

    fun setFileCount(text: String) {
        fileCountLabel.text = text
    }

    fun setMatchCount(text: String) {
        matchCountLabel.text = text
    }

    fun setProgressMax(max: Int) {
        // With minimum 0 and the string painted, a maximum of 200 and a value of 50 shows 25%.
        progressBar.maximum = max
    }

    fun setProgressValue(value: Int) {
        progressBar.value = value
    }

    override fun close() {
        // The frame's own close runs first, then options are saved, then "AppExit" is fired, so
        // listeners see the saved options.
        super.close()
        Options.saveProperties()
        ActionRegistry.fire("AppExit")
    }

    override fun processWindowEvent(e: WindowEvent) {
        super.processWindowEvent(e)
        // Default handling runs first; only the restore from minimized fires "AppDeiconified".
        if (e.id == WindowEvent.WINDOW_DEICONIFIED) {
            ActionRegistry.fire("AppDeiconified")
        }
    }
}
