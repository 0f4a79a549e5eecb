/*
 * Builds a fixed, read-only two-column table of a picture's properties and values. The constructor
 * fills two parallel lists row by row, from the descriptor count and from each metadata directory
 * of the image file. It then stores the lists as a column-major array, which the TableModel
 * methods only read.
 */
package valsara.view.imageinfo

import com.drew.imaging.ImageMetadataReader
import com.drew.imaging.ImageProcessingException
import com.drew.metadata.Metadata
import java.util.LinkedList
import javax.swing.event.TableModelListener
import javax.swing.table.TableModel
import app.bundles.ValsaraMessages
import valsara.model.data.Picture

/**
 * Formats the metadata for an image.
 */
internal class FileInfoTableModel(fileImage: Picture) : TableModel {
    /**
     * The properties in the first column, the values in the second.
     */
    private val cells: Array<Array<String>>

    /**
     * Every add to category is paired with an add to values, so both columns have the length that
     * getRowCount reads from column 0.
     */
    init {
        val category = LinkedList<String>()
        val values = LinkedList<String>()
        val interestPoints = fileImage.getDescriptors()
        // The descriptor count row comes first, and it is left out when the picture has no
        // descriptors.
        if (interestPoints != null) {
            category.add(ValsaraMessages.getMessage("ShowInfoDialog.NumInterestPoints"))
            values.add(interestPoints.size().toString())
        }
        try {
            val metadata: Metadata = ImageMetadataReader.readMetadata(fileImage.file)
            for (dir in metadata.directories) {
                var currentCategory: String? = dir.name
                when (currentCategory) {
                    "Jpeg" -> currentCategory = ValsaraMessages.getMessage("ShowInfoDialog.PictureLabel")
                    "Exif SubIFD" -> currentCategory = ValsaraMessages.getMessage("ShowInfoDialog.CameraLabel")
                    "Exif IFD0" -> currentCategory = ValsaraMessages.getMessage("ShowInfoDialog.ManufacturerLabel")
                    "Exif Thumbnail" -> currentCategory = ValsaraMessages.getMessage("ShowInfoDialog.ThumbnailLabel")
                }
                // Each directory opens with a header row whose value is empty. The four listed
                // names are swapped for localized labels. A picture with 150 descriptors and one
                // Jpeg directory holding two tags gives four rows.
                category.add("*** $currentCategory ***")
                values.add("")
                for (tag in dir.tags) {
                    val name = tag.tagName
                    // Tags whose name contains the localized unknown marker get no row.
                    if (name.contains(ValsaraMessages.getMessage("ShowInfoDialog.Unknown"))) continue
                    category.add(name)
                    values.add(tag.description)
                }
            }
        } catch (ex: ImageProcessingException) {
            // After a failure the rows gathered so far are kept, so the table may show only part
            // of the metadata.
            ImageInfoDialog.getLogger().warn("Error processing metadata in file " + fileImage.file, ex)
        } catch (ex: Exception) {
            ImageInfoDialog.getLogger().warn("Error reading metadata in file " + fileImage.file, ex)
        }
        cells = arrayOf(category.toTypedArray(), values.toTypedArray())
    }

    override fun getRowCount(): Int = cells[0].size

    override fun getColumnCount(): Int = 2

    override fun getColumnName(col: Int): String {
        return when (col) {
            0 -> ValsaraMessages.getMessage("ShowInfoDialog.PropertyLabel")
            1 -> ValsaraMessages.getMessage("ShowInfoDialog.ValueLabel")
            else -> ""
        }
    }

    override fun getColumnClass(col: Int): Class<*>? = String::class.java

    override fun isCellEditable(row: Int, col: Int): Boolean = false

    /**
     * Indexed column first, since cells holds one array per column.
     */
    fun getCell(row: Int, col: Int): String = cells[col][row]

    override fun getValueAt(row: Int, col: Int): Any? = getCell(row, col)

    /**
     * Edits are dropped and listeners are not stored, because the contents never change after
     * construction.
     */
    override fun setValueAt(aValue: Any, row: Int, col: Int) {
        // Do nothing
    }

    override fun addTableModelListener(l: TableModelListener) {
        // Not implemented
    }

    override fun removeTableModelListener(l: TableModelListener) {
        // Not implemented
    }
}
