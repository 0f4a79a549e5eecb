package valsara.view

import valsara.model.data.GroupBean
import java.io.File
import java.io.OutputStreamWriter
import javax.xml.stream.XMLOutputFactory

/**
 * Writes the image groups, each with the paths of its images, to a text or XML file.
 */
object GroupListWriter {

    /**
     * One block per group: a "Group n: name (count images)" line, one image path per line and an
     * empty line.
     */
    fun writeText(groups: List<GroupBean>, file: File) {
        // use closes the writer even when a write fails; newLine writes the platform line
        // separator.
        file.bufferedWriter(Charsets.UTF_8).use { out ->
            groups.forEachIndexed { i, group ->
                val images = group.getNodes()
                // Groups are numbered from 1, e.g. the first group with 3 images gives "Group 1:
                // <name> (3 images)".
                out.write("Group ${i + 1}: ${group.name} (${images.size} images)")
                out.newLine()
                for (image in images) {
                    out.write(image.file.absolutePath)
                    out.newLine()
                }
                out.newLine()
            }
        }
    }

    /**
     * `<groups><group name=".." count=".."><image path=".."/>..</group>..</groups>`, UTF-8.
     */
    fun writeXml(groups: List<GroupBean>, file: File) {
        OutputStreamWriter(file.outputStream(), Charsets.UTF_8).use { writer ->
            val xml = XMLOutputFactory.newInstance().createXMLStreamWriter(writer)
            xml.writeStartDocument("UTF-8", "1.0")
            // The stream writer adds no line breaks or indentation, so they are written as
            // characters.
            xml.writeCharacters("\n")
            xml.writeStartElement("groups")
            for (group in groups) {
                val images = group.getNodes()
                xml.writeCharacters("\n  ")
                xml.writeStartElement("group")
                xml.writeAttribute("name", group.name)
                xml.writeAttribute("count", images.size.toString())
                for (image in images) {
                    xml.writeCharacters("\n    ")
                    // The path attribute attaches to this empty element, so it must follow it
                    // directly.
                    xml.writeEmptyElement("image")
                    xml.writeAttribute("path", image.file.absolutePath)
                }
                xml.writeCharacters("\n  ")
                xml.writeEndElement()
            }
            xml.writeCharacters("\n")
            xml.writeEndElement()
            xml.writeEndDocument()
            // This does not close the underlying output; the outer use does that.
            xml.close()
        }
    }
}
