package valsara.view.panorama

import eventbus.ActionRegistry
import eventbus.annotation.Subscribe
import eventbus.annotation.ActionParam
import app.bundles.ValsaraMessages
import gui.control.button.SaveButton
import gui.control.button.StateButton
import gui.handles.CropTool
import gui.handles.PictureWindow
import icons.AppIcons.INSTANCE as AppIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import org.slf4j.LoggerFactory
import valsara.image.ImageUtils
import valsara.model.data.GroupBeanHandle
import valsara.conf.Options
import valsara.view.dialog.ImageSaveDialog
import java.awt.Color
import java.awt.Cursor
import java.awt.Window
import java.awt.image.BufferedImage
import java.io.File
import java.text.MessageFormat
import javax.imageio.metadata.IIOMetadata
import javax.swing.JOptionPane
import javax.swing.JSeparator
import javax.swing.SwingConstants

/**
 * The window that displays the assembled panorama. It allows the user to crop the panorama. It also is
 * responsible for moving image files to a directory and saving its own thumbnail.
 */
class PanoramaView(
    pict: BufferedImage, metadata: IIOMetadata?, file2Save: String,
    parent: Window, group: GroupBeanHandle
) : PictureWindow(ImageUtils.convertToRgb(pict), parent) {

    private val cropSelection: CropTool
    private val cropToggle: StateButton
    private val scaledImage: BufferedImage
    private val metadata: IIOMetadata?

    // Destination file for the panorama image
    private var fileName: String
    private val parent: Window
    private val group: GroupBeanHandle


    init {
        this.metadata = metadata
        fileName = file2Save
        this.parent = parent
        this.group = group

        cropSelection = CropTool(this)

        // The thumbnail is scaled once from the full picture here, so later crops never change it.
        scaledImage = ImageUtils.scale(pict,
                Options.getGroupThumbnailWidth(), Options.getGroupThumbnailHeight())

        setOverlay(cropSelection)
        // The crop starts at the non-black bounds of the unconverted image, so black borders left
        // by stitching are cut away by default.
        val croppingRect = ImageUtils.findContentBounds(pict, Color.BLACK)
        // Crop handles work in view coordinates, so image pixels are multiplied by the current
        // zoom; with zoom 0.5 and a content rectangle x=100, width=801, the handles sit at 50 and
        // 450.
        val p = zoom
        cropSelection.setLeft(croppingRect.x * p)
        cropSelection.setTop(croppingRect.y * p)
        // Right and bottom are inclusive edges, hence the minus one: x=100, width=801 gives a last
        // pixel column of 900.
        cropSelection.setRight((croppingRect.x + croppingRect.width - 1) * p)
        cropSelection.setBottom((croppingRect.y + croppingRect.height - 1) * p)

        // Get all buttons ready
        cropToggle = StateButton("Crop", AppIcons.cropIcon, ValsaraMessages.getMessage("PanoramaView.NoCrop"),
                AppIcons.noCropIcon, ValsaraMessages.getMessage("PanoramaView.YesCrop"))
        // Index 1 places the toggle after the save button once that is inserted at 0; the
        // separator then goes in at 1, between them.
        toolbar.add(cropToggle, 1)

        val saveButton = SaveButton(null)
        toolbar.add(saveButton, 0)
        toolbar.add(JSeparator(SwingConstants.VERTICAL), 1)
        toolbar.pack()

        // Register for UI actions.
        ActionRegistry.register(CROP_ACTION, cropToggle, this)
        ActionRegistry.register("Save", saveButton, this)
        // Register for window actions not triggered by a button.
        ActionRegistry.register("AppDeiconified", this)
    }

    @Subscribe("AppDeiconified")
    fun onAppDeiconified() {
        // Resetting opacity first makes the fade-in start from fully transparent each time the app
        // is restored.
        opacity = 0.0f
        startFadeIn()
    }

    @Subscribe(CROP_ACTION)
    fun onCropToggled(@ActionParam("2StateButtonStateParam") crop: Boolean) {
        // The pressed state means no cropping, so the overlay is removed when crop is true and
        // shown otherwise.
        setOverlay(if (crop) null else cropSelection)
        cropToggle.setPressed(!crop)
    }

    /**
     * Handler for save button control click.
     */
    @Subscribe("Save")
    fun save() {

        val image = picture as BufferedImage

        val dialog = ImageSaveDialog(
                this, ValsaraMessages.getMessage("ShowPanorama.SavePanorama")
        )
        // Cancelling the dialog returns null and leaves the cursor and file name unchanged.
        val file = dialog.chooseFile(fileName) ?: return

        var format = FilenameUtils.getExtension(file.name).lowercase().ifEmpty { null }
        // Files without a recognised extension are written as JPEG.
        if (format == null) {
            format = "jpg"
        }
        // Change cursor
        parent.cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
        // Writing runs off the Swing thread; dialogs and cursor changes are switched back to
        // Dispatchers.Main.
        GlobalScope.launch {
            /*
              Save image to the file.
             */
            var success: Boolean

            try {
                ImageUtils.saveImage(
                        file, format, image, Options.getJpegQuality().toFloat(),
                        if (Options.isSaveMetaData()) metadata else null
                )
                // A write that fails is told to the user and its file deleted by saveImage, which
                // returns normally: the file is there only when the picture was saved.
                success = file.exists()
            } catch (e: Exception) {
                reportSaveError(file, e)
                success = false
            }

            // A failed save, already reported, gives the cursor back before it returns.
            if (!success) {
                withContext(Dispatchers.Main) { parent.cursor = null }
                return@launch
            }

            // Update file name.
            fileName = file.absolutePath

            // Move the group's pictures into their own directory.
            val destDir = withContext(Dispatchers.Main) {
                // Pictures are moved on the Main thread because it rewrites each item's file in
                // the group.
                movePictures(file)
            }

            // A failed move, already reported, also gives the cursor back.
            if (destDir == null) {
                withContext(Dispatchers.Main) { parent.cursor = null }
                // Without the group, there is nothing more to do.
                return@launch
            }

            /*
              Save thumbnail.
             */
            saveThumbnail(destDir, file)

            // Return original cursor.
            withContext(Dispatchers.Main) {
                parent.cursor = null
            }
        }
    }

    /*
     *  return directory to save new thumbnail
     */
    private fun movePictures(file: File): File? {
        // The directory is relative to the working directory and named after the group.
        val moveDir = File(group.getName() + "-group")
        for (item in group) {
            try {
                // Items moved before a failure stay moved; the loop stops at the first error.
                FileUtils.moveFileToDirectory(item.file, moveDir, true)
                val moved = File(moveDir, item.file.name)
                // The group of the main window holds its own pictures of these files.
                group.original.forEach { if (it.file == item.file) it.file = moved }
                item.file = moved
            } catch (e1: Exception) {
                log.warn(MessageFormat.format("Error when moving file {0} to {1}. Message is \"{2}\"", item.file, moveDir,
                        e1.message))
                GlobalScope.launch(Dispatchers.Main) {
                    JOptionPane.showMessageDialog(null,
                            ValsaraMessages.getMessage("PanoramaView.ErrorMove") + ' '.toString() +
                                    file + "\n\n" + ValsaraMessages.getMessage("AbstractSaveDialog.ErrorMsgIs") +
                                    ' '.toString() + e1.message, ValsaraMessages.getMessage("AbstractSaveDialog.ErrorWritingTitle"),
                            JOptionPane.ERROR_MESSAGE)
                }

                // Null tells the caller to skip the thumbnail.
                return null
            }

        }
        return moveDir
    }

    private fun saveThumbnail(moveDir: File, file: File) {
        val format = FilenameUtils.getExtension(file.name).lowercase().ifEmpty { "jpg" }
        // For a panorama saved as a file whose base name is "pano" in PNG format, the thumbnail is
        // "pano-Thumb.png" inside the group directory.
        val fileName = FilenameUtils.getBaseName(file.name) + "-Thumb." + format

        val f = File(moveDir, fileName)
        var cleanUp = false
        try {
            ImageUtils.saveImage(f, format, scaledImage, 0.9f, null)
        } catch (e: Exception) {
            log.warn("Cannot saveUT thumbnail", e)
            cleanUp = true
        }

        // A partly written thumbnail is deleted so no broken file remains.
        if (cleanUp) {
            f.delete()
        }
    }

    companion object {

        /**
         * Serial version UID
         */
        private const val serialVersionUID = 1L

        private val log = LoggerFactory.getLogger("PanoramaView")

        private const val CROP_ACTION = "Crop"

        /**
         * Reports a failure to write the panorama file.
         */
        private fun reportSaveError(file: File, e: Throwable) {
            log.warn(MessageFormat.format("Error when saving file {0}", file), e)
            SaveErrorHandler.reportSaveError(SaveErrorHandler(null), file, e)
        }
    }
}
