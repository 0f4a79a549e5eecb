/*
 * Turns a save-chooser pick into a target path: the chosen filter's suffix replaces the name's
 * extension, an existing file is deleted only after the user confirms, and writability is probed
 * by creating and then deleting the file. Subclasses supply filters through initFilters, and each
 * must be a SuffixFileFilter, since chooseSaveFile casts the active one to that type. Failures
 * fire UserError events and return null.
 */
package valsara.view.dialog

import app.bundles.ValsaraMessages
import eventbus.ActionRegistry
import eventbus.EventParams

import java.awt.Component
import java.io.File
import java.io.FileOutputStream

import javax.swing.JFileChooser
import javax.swing.JOptionPane

abstract class AbstractSaveDialog(private val parentComponent: Component, title: String) : JFileChooser(title) {

    init {
        // Keeps the active filter one that initFilters added, as the cast in chooseSaveFile
        // expects.
        isAcceptAllFileFilterUsed = false
        initFilters()
    }

    fun chooseSaveFile(): File? {
        if (showSaveDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
            val suffix = (fileFilter as SuffixFileFilter).getSuffix()

            val dirName = selectedFile ?: return null
            val fileName = dirName.name
            val idx = fileName.lastIndexOf('.')
            // Keeps the name up to and including its last dot, so with suffix png, report.txt
            // becomes report.png and report becomes report.png.
            var resultName: String? = if (idx >= 0) fileName.substring(0, idx + 1) + suffix else "$fileName.$suffix"

            val target = File(dirName.parent, resultName)

            if (target.exists()) {
                if (JOptionPane.showConfirmDialog(this, "${ValsaraMessages.getMessage("AbstractSaveDialog.File")} ${target.absolutePath} ${ValsaraMessages.getMessage("AbstractSaveDialog.AlreadyExist")}\n\n${ValsaraMessages.getMessage("AbstractSaveDialog.MsgExists")}", ValsaraMessages.getMessage("AbstractSaveDialog.Confirm"),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return null
                } else {
                    // check that file can be overwritten
                    try {
                        target.delete()
                    } catch (ex: Exception) {
                          ActionRegistry.fire("UserError", EventParams().put("MessageTitle", ValsaraMessages.getMessage("AbstractSaveDialog.ErrorWritingTitle"))
                                .put("MessageText", "${ValsaraMessages.getMessage("AbstractSaveDialog.ErrorOccurred")} $target.\n\n${ValsaraMessages.getMessage("AbstractSaveDialog.ErrorMsgIs")} ${ex.message}."))
                        return null
                    }
                }
            }

            // check that file is writable
            try {
                // Append mode creates the file if it is absent without truncating it. The finally
                // block then deletes it, so the returned target does not exist yet and the caller
                // must write it.
                FileOutputStream(target, true).use { _ ->  }
            } catch (ex: Exception) {
                ActionRegistry.fire("UserError",  EventParams().put("MessageTitle", ValsaraMessages.getMessage("AbstractSaveDialog.NonWritableTitle"))
                        .put("MessageText", "${ValsaraMessages.getMessage("AbstractSaveDialog.SorryBut")} $target ${ValsaraMessages.getMessage("AbstractSaveDialog.NonWritable")}"))
                return null
            } finally {
                org.apache.commons.io.FileUtils.deleteQuietly(target)
            }
            return target
        } else {
            return null
        }
    }

    /**
     * Runs from the superclass init block, before any subclass properties are initialised.
     */
    protected abstract fun initFilters()

    companion object {
        private const val serialVersionUID = 1943929476078444176L
    }

}
