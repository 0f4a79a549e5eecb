/*
 * Offers one save filter per image format that ImageIO can write, with jpg first, and lets callers
 * pre-fill a base name before running AbstractSaveDialog's save flow.
 */
package valsara.view.dialog

import java.awt.Component
import java.io.File
import java.util.Locale

import javax.imageio.ImageIO
import org.apache.commons.io.FilenameUtils

class ImageSaveDialog(
    parent: Component,
    title: String
) : AbstractSaveDialog(parent, title) {
    override fun initFilters() {
        addChoosableFileFilter(SuffixFileFilter(JPG_SUFFIX, "jpg image."))
        for (suffix in ImageIO.getWriterFileSuffixes()) {
            val sfx = suffix.lowercase(Locale.getDefault())
            // Skips a repeat of jpg and, through the pipe-delimited marker, wbmp; the comparison
            // uses the lowercased suffix.
            if (JPG_SUFFIX != sfx && !WBMP_MARKER.contains("|$sfx|")) {
                addChoosableFileFilter(SuffixFileFilter(suffix, "$suffix image."))
            }
        }
    }

    fun chooseFile(fileName: String?): File? {
        // The extension is stripped because chooseSaveFile appends the chosen filter's suffix.
        selectedFile = if (fileName != null) File(FilenameUtils.removeExtension(fileName)) else null
        return chooseSaveFile()
    }

    companion object {
        private const val serialVersionUID = 1943929476078444176L
        private const val WBMP_MARKER = "|wbmp|"
        private const val JPG_SUFFIX = "jpg"
    }
}
