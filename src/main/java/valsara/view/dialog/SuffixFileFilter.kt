/*
 * Accepts directories, and files whose path ends, case-insensitively, in a dot plus the given
 * suffix.
 */
package valsara.view.dialog

import java.io.File
import java.util.Locale

import javax.swing.filechooser.FileFilter

class SuffixFileFilter(fileSuffix: String, private val description: String) : FileFilter() {
    private val dotSuffix: String = ".${fileSuffix.lowercase(Locale.getDefault())}"

    override fun accept(f: File): Boolean {
        if (!f.isDirectory) {
            val name = f.absolutePath.lowercase(Locale.getDefault())
            if (!name.endsWith(dotSuffix)) {
                return false
            }
        }
        return true
    }

    override fun getDescription(): String = description

    /**
     * Returns the suffix without its leading dot, lowercased, such as png.
     */
    fun getSuffix(): String = dotSuffix.substring(1)
}
