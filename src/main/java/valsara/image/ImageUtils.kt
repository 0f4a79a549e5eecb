package valsara.image

import app.bundles.ValsaraMessages
import com.drew.imaging.ImageMetadataReader
import com.drew.metadata.exif.ExifIFD0Directory
import com.drew.metadata.exif.ExifSubIFDDirectory
import eventbus.ActionRegistry
import org.apache.commons.io.FilenameUtils
import eventbus.EventParams
import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.image.AffineTransformOp
import java.awt.image.BufferedImage
import java.io.File
import java.io.IOException
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageReader
import javax.imageio.ImageWriteParam
import javax.imageio.ImageWriter
import javax.imageio.metadata.IIOMetadata
import javax.imageio.plugins.bmp.BMPImageWriteParam
import javax.imageio.plugins.jpeg.JPEGImageWriteParam
import javax.imageio.stream.FileImageOutputStream
import kotlin.math.roundToInt
import org.slf4j.LoggerFactory

/**
 * Utilities for images
 */
object ImageUtils {

    /**
     * Logger
     */
    private val logger = LoggerFactory.getLogger("ImageUtils")


    /**
     * A format in this list should be lossless.
     */
    private const val losslessFormats = "|gif|png|"

    /**
     * Read an image file and return it as an BufferedImage.
     * If `autoRotate`is `true`, the image is rotated according
     * to the image's meta data (if any).
     */
    fun readImage(imageFile: File, autoRotate: Boolean): BufferedImage? {
        try {
            // ImageIO.read returns null when no reader accepts the file. That null is passed
            // through without rotation.
            var img = ImageIO.read(imageFile)
            if ((img != null) && autoRotate) {
                img = applyOrientation(img, getOrientation(imageFile))
            }
            return img
        } catch (e: Throwable) {
            logger.warn("Cannot read file ${imageFile}\n", e)
        }

        return null
    }

    /**
     * Read an image file and return it as an scaled BufferedImage.
     * If `autoRotate`is `true`, the image is rotated according
     * to the image's meta data (if any).
     */
    fun readScaledImage(imageFile: File, maxWidth: Int, maxHeight: Int, autoRotate: Boolean): BufferedImage? {
        val img = readImage(imageFile, autoRotate)
        return if (img == null) null else scale(img, maxWidth, maxHeight)
    }


    /**
     * Creates a new BufferedImage object scaled to the input bounds
     * and the same aspect ratio of an image
     *
     * @param   `bim` input BufferedImage
     * @param   `maxWith` desired width
     * @param   `maxHeight` desired height
     * @return  scaled BufferedImage object
     */
    fun scale(bim: BufferedImage, maxWith: Int, maxHeight: Int): BufferedImage {
        val swid = bim.getWidth(null)
        var shei = bim.getHeight(null)

        var fwid = swid
        var fhei = shei
        // Fit the width first, scaling the height by the same ratio in integer arithmetic.
        // Example: 4000x3000 into 800x800 gives 800x600.
        if ((fwid > maxWith)) {
            fhei = (fhei * maxWith) / fwid
            fwid = maxWith
        }
        // If the height still exceeds the bound, only the width is reduced here; the height is
        // recomputed below from the final width. Example: 1000x3000 into 800x800 becomes 800x2400,
        // then fwid = 800*800/2400 = 266.
        if ((fhei > maxHeight)) {
            fwid = (fwid * maxHeight) / fhei
        }

        // A width equal to the source means no scaling is needed, and the source object itself is
        // returned, not a copy. Images that are already smaller are never enlarged.
        if (fwid != bim.getWidth(null)) {
            val f = fwid.toFloat() / bim.getWidth(null).toFloat()
            // The height is derived from the width ratio so the aspect ratio is kept. Example: f =
            // 266/1000, giving 3000 * 0.266 = 798.
            fhei = ((bim.getHeight(null)) * f).roundToInt()
            var imageType = bim.getType()
            // A BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are drawn
            // into an RGB target.
            if (imageType == BufferedImage.TYPE_CUSTOM) imageType = BufferedImage.TYPE_INT_RGB

            val bimg = BufferedImage(fwid, fhei, imageType)
            val g2d = (bimg.getGraphics() as Graphics2D)
            val hints = RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g2d.setRenderingHints(hints)
            g2d.drawImage(bim, 0, 0, fwid, fhei, null)
            g2d.dispose()
            return bimg
        } else {
            return bim
        }
    }

    /**
     * Convert an image of any type in a RGB image.
     */
    fun convertToRgb(pict: BufferedImage): BufferedImage {
        when (pict.type) {
            BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_INT_ARGB_PRE, BufferedImage.TYPE_4BYTE_ABGR, BufferedImage.TYPE_4BYTE_ABGR_PRE -> {
                val output = BufferedImage(pict.getWidth(null), pict.getHeight(null), BufferedImage.TYPE_3BYTE_BGR)
                val g2d = output.createGraphics()
                g2d.drawImage(pict, 0, 0, null)
                g2d.dispose()
                return output
            }
            else -> return pict
        }
    }

    /**
     * Analyze an image and return the smallest rectangle that contains all
     * pixels that are not transparent and not equal to `outColor`
     */
    fun findContentBounds(bi: BufferedImage, outColor: Color): Rectangle {
        // Only the RGB part of outColor is compared; its alpha is dropped. A pixel counts as
        // content only when it is fully opaque (alpha 0xFF) and its RGB differs from OUT.
        val OUT = outColor.getRGB() and 0x00FFFFFF


        val w = bi.getWidth()
        val h = bi.getHeight()
        // Bounds are found by walking the four diagonals from the corners toward the centre, not
        // by scanning every row and column. Each walk covers only the outer third of the width
        // (v), so content lying wholly in the middle third is never reached. Any side whose walks
        // find nothing keeps the image edge.
        var left = 0f
        var top = 0f
        var right = (w - 1).toFloat()
        var bottom = (h - 1).toFloat()

        val v = w.toFloat() / 3f // number of scan per side

        // Slope of the main diagonal. For a 301x201 image m1 = 200/300, so x = 150 maps to y =
        // 100, and v = 100.33 limits each walk to x 0..100 or 300..201.
        val m1 = (h - 1).toFloat() / (w - 1).toFloat()

        var m = m1
        var b = 0f

        var x = 0f
        while (x < v) {
            val y = m * x + b
            val c = bi.getRGB(x.toInt(), y.toInt())
            if ((c and 0xFF000000.toInt()) == 0xFF000000.toInt() && ((c and 0x00FFFFFF) != OUT)) {
                left = x
                top = y
                break
            }
            x++
        }

        // Anti-diagonal from bottom-left, starting at (0, h - 1).
        m = -m1
        b = (h - 1).toFloat()

        x = 0f
        while (x < v) {
            val y = m * x + b
            val c = bi.getRGB(x.toInt(), y.toInt())
            if ((c and 0xFF000000.toInt()) == 0xFF000000.toInt() && ((c and 0x00FFFFFF) != OUT)) {
                left = Math.max(left, x)
                bottom = y
                break
            }
            x++
        }

        // The same anti-diagonal, walked from the top-right corner (w - 1, 0) back toward the
        // centre.
        m = -m1
        b = (h - 1).toFloat()

        x = (w - 1).toFloat()
        while (x >= (v * 2f)) {
            val y = m * x + b
            val c = bi.getRGB(x.toInt(), y.toInt())
            if ((c and 0xFF000000.toInt()) == 0xFF000000.toInt() && ((c and 0x00FFFFFF) != OUT)) {
                right = x
                top = Math.max(top, y)
                break
            }
            x--
        }

        // The main diagonal, walked from the bottom-right corner (w - 1, h - 1) toward the centre.
        m = m1
        b = 0f

        x = (w - 1).toFloat()
        while (x >= (v * 2f)) {
            val y = m * x + b
            val c = bi.getRGB(x.toInt(), y.toInt())
            if ((c and 0xFF000000.toInt()) == 0xFF000000.toInt() && ((c and 0x00FFFFFF) != OUT)) {
                right = Math.min(right, x)
                bottom = Math.min(bottom, y)
                break
            }
            x--
        }

        // Width and height add 1 because right and bottom are inclusive pixel coordinates.
        return Rectangle(left.toInt(), top.toInt(), (right - left + 1).toInt(), (bottom - top + 1).toInt())
    }

    /**
     * Get the meta data from an image.
     */
    fun readMetadata(file: File): IIOMetadata? {
        try {
            // null means no input stream could be created for the file.
            val iis = ImageIO.createImageInputStream(file) ?: return null

            iis.use {
                val iter = ImageIO.getImageReaders(iis)
                if (iter.hasNext()) {
                    var imageReader: ImageReader? = null
                    try {
                        imageReader = iter.next()
                        // The second argument, true, means seek forward only. Only the first
                        // image's metadata (index 0) is read.
                        imageReader!!.setInput(iis, true)
                        return imageReader.getImageMetadata(0)
                    } catch (e: Throwable) {
                        logger.warn("Error reading metadata from file ${file}\n", e)
                    } finally {
                        // The reader is disposed whether or not the metadata read succeeds.
                        imageReader?.dispose()
                    }
                } else {
                    logger.warn("Cannot found a reader for file $file")
                }

                return null
            }
        } catch (e: Throwable) {
            logger.warn("Unable to get metadata from file ${file}\n", e)
        }

        return null
    }

    /**
     * Save an image in a file. If `fileType` is not a
     * "lossless" format (GIF, PNG), the image is first converted
     * to RGB.
     */
    @Throws(IOException::class)
    fun saveImage(imageFile: File, fileType: String, picture: BufferedImage, jpgCompQual: Float, metadata: IIOMetadata?) {
        // Formats outside losslessFormats are written as RGB without alpha. The lookup uses the
        // "|type|" delimiters so that a partial name cannot match; it is case-sensitive.
        val image = if (losslessFormats.contains("|$fileType|")) picture else convertToRgb(picture)

        // A failed write leaves no partial file behind. Any metadata check is skipped in that
        // case.
        if (!writeImage(imageFile, fileType, image, metadata, jpgCompQual, true)) {
            imageFile.delete()
            return
        }

        // When metadata is given, the same image is also written without metadata and the two
        // results are compared. This detects output that the metadata has altered.
        if (metadata != null) {
            // The temp file is created in the target directory so that the later renames stay
            // within one directory.
            val noMetaFile = File.createTempFile("noMeta", null, imageFile.parentFile)
            if (!writeImage(noMetaFile, fileType, image, null, jpgCompQual, false)) {
                noMetaFile.delete()
                return
            }

            // The copy that has no metadata replaces the target only when the two decoded images
            // differ.
            if (isSamePicture(noMetaFile, imageFile)) {
                noMetaFile.delete()
            } else {
                // Pink Bug in Oracle ImageIO

                ActionRegistry.fire("UserWarning", EventParams()
                        .put("MessageTitle", ValsaraMessages.getMessage("ImageUtils.PinkBugTitle"))
                        .put("MessageText",
                                ValsaraMessages.getMessage("ImageUtils.PinkBugText1") + "\n\n" +
                                        ValsaraMessages.getMessage("ImageUtils.PinkBugText2")))

                val parentDir = imageFile.getParent()
                var fName = imageFile.getName()

                var extension = ""

                // The name is split at the first dot. "a.b.jpg" gives the stem "a" and the
                // extension ".b.jpg".
                val i = fName.indexOf('.')
                if (i >= 0) {
                    extension = fName.substring(i)
                    fName = fName.substring(0, i)
                }

                // The first try is "-OraclePinkBug" with no number, then "-OraclePinkBug1",
                // "-OraclePinkBug2" and so on, until a name is free.
                var n = 1
                var newFile = File(parentDir, fName + "-OraclePinkBug" + extension)
                while (newFile.exists()) {
                    newFile = File(parentDir, fName + "-OraclePinkBug" + (n++) + extension)
                }

                // The file written with metadata is kept under the new name. The copy without
                // metadata takes the requested name.
                imageFile.renameTo(newFile)
                noMetaFile.renameTo(imageFile)

                logger.warn("Cannot saveUT file $imageFile with metadata because of an Oracle \"pink bug\" in ImageIO.\nThe file will be saved without the meta data.")
            }
        }
    }

    /**
     * Writing image to a file
     */
    @Suppress("NAME_SHADOWING")
    private fun writeImage(file: File, fileType: String, image: BufferedImage, metadata: IIOMetadata?,
                           jpgCompQual: Float, userMessage: Boolean): Boolean {
        // next() throws NoSuchElementException, outside the try block, when no writer exists for
        // fileType.
        val w = ImageIO.getImageWritersByFormatName(fileType).next()

        try {
            // The stream is closed by use on both success and failure. The writer is disposed
            // separately on each path.
            FileImageOutputStream(file).use {
                w.setOutput(it)

                w.write(null, IIOImage(image, null, metadata), createWriteParam(w, jpgCompQual));

                w.dispose()

                return true
            }
        } catch (e: Throwable) {
            logger.warn(ValsaraMessages.getMessage("ImageUtils.CannotSave"), e)

            // Only the first write, which has userMessage set, warns the user. A failure of the
            // metadata-free comparison copy is only logged.
            if (userMessage) {
                ActionRegistry.fire("UserWarning", EventParams()
                        .put("MessageTitle", ValsaraMessages.getMessage("ImageUtils.CannotSave"))
                        .put("MessageText",
                                ValsaraMessages.getMessage("ImageUtils.ErrorMessage") + " " + file + "\n\n" +
                                        ValsaraMessages.getMessage("ImageUtils.TheErrorIs") + e.message))
            }

            w.dispose()

            return false
        }
    }

    /**
     * Creates the write parameters for `w`. If `w` can write
     * compressed images, the compression is set explicitly with the
     * quality `jpgCompQual`. Returns `null` when the default
     * writer `w` writes TIFF.
     *
     * @param   `w` the image writer
     * @param   `jpgCompQual` the compression quality
     * @return  constructed `ImageWriteParam` object
     */
    private fun createWriteParam(w: ImageWriter, jpgCompQual: Float): ImageWriteParam? {
        // When the writer supports compression, it is always switched to explicit mode, even for
        // formats that use no quality setting.
        var param: ImageWriteParam? = w.getDefaultWriteParam()
        if (w.originatingProvider?.formatNames?.any { it.equals("tiff", true) } == true)
            param = null
        else {
            if (param!!.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT)

                // BMP gets the fixed type "BI_BITFIELDS". Every other writer gets its first listed
                // compression type.
                if (param is BMPImageWriteParam) {
                    param.setCompressionType("BI_BITFIELDS")
                } else {
                    param.setCompressionType(param.getCompressionTypes()[0])
                }

                param.setCompressionQuality(jpgCompQual)
            }

            if (param is JPEGImageWriteParam) {
                // Optimized Huffman tables make the JPEG file smaller without changing the pixels.
                param.setOptimizeHuffmanTables(true)
            }
        }

        return param
    }


    /**
     * Make a rough comparison of two images.
     */
    private fun isSamePicture(file1: File, file2: File): Boolean {
        // An unreadable file counts as different.
        val img1 = readImage(file1, false) ?: return false
        val img2 = readImage(file2, false) ?: return false

        if (img1.getWidth() != img2.getWidth()) return false
        if (img1.getHeight() != img2.getHeight()) return false

        // Only the top-left region, at most 10x10, is compared.
        val width = Math.min(10, img1.getWidth())
        val height = Math.min(10, img1.getHeight())

        val trange = Rectangle(0, 0, width, height)

        val buf1 = img1.getData(trange).getDataBuffer()
        val buf2 = img2.getData(trange).getDataBuffer()

        var d = 0
        val t = width * height
        // This sums the first width*height elements of bank 0 of each buffer. For interleaved byte
        // images these are samples, not whole pixels.
        for (i in 0..t - 1) {
            d += Math.abs(buf1.getElem(i) - buf2.getElem(i))
        }

        // The images count as the same when the average absolute difference per element is below
        // 5.
        return d < 5 * width * height
    }


    /**
     * Image file formats whose meta data are read.
     */
    private const val imageFormats = "|bmp|gif|jpeg|jpg|png|tif|tiff|"

    /**
     * Find the Exif orientation tag and returns corresponding value. If not
     * found returns 1 (normal orientation)
     */
    private fun getOrientation(file: File): Int {
        val fileType = FilenameUtils.getExtension(file.name).lowercase()

        // Orientation is looked up only for the listed types. Any other type, or any read error,
        // yields NORMAL_ORIENTATION.
        if (imageFormats.contains("|$fileType|")) {
            try {
                val metadata = ImageMetadataReader.readMetadata(file)

                if (metadata != null) {
                    val exifDir = metadata.getFirstDirectoryOfType(ExifIFD0Directory::class.java)

                    if ((exifDir != null) && exifDir.containsTag(TAG_ORIENTATION)) {
                        return exifDir.getInt(TAG_ORIENTATION)
                    }
                }
            } catch (e: Throwable) {
                logger.warn("Cannot get Meta Data for file ${file}", e)
            }
        }

        return NORMAL_ORIENTATION
    }

    /**
     * Rotate the image according to its Exif orientation (if any)
     */
    private fun applyOrientation(image: BufferedImage, orientation: Int): BufferedImage {
        val xform: AffineTransform

        when (orientation) {
            // Values outside 1..8 are treated like 1, and the image is returned unchanged.
            1 -> return image
            // Each matrix maps source pixels into the positive quadrant. The translation is the
            // width or height, so 6 and 8 turn a w x h image into an h x w image.
            2 -> xform = AffineTransform(-1.0, 0.0, 0.0, 1.0, image.width.toDouble(), 0.0) // flip horiz. (mirror)
            3 -> xform = AffineTransform(-1.0, 0.0, 0.0, -1.0, image.width.toDouble(), image.height.toDouble()) // rotate 180
            4 -> xform = AffineTransform(1.0, 0.0, 0.0, -1.0, 0.0, image.height.toDouble()) // vertical flip
            5 -> xform = AffineTransform(0.0, 1.0, 1.0, 0.0, 0.0, 0.0) // transpose
            6 -> xform = AffineTransform(0.0, 1.0, -1.0, 0.0, image.height.toDouble(), 0.0) // rotate 90
            7 -> xform = AffineTransform(0.0, -1.0, -1.0, 0.0, image.height.toDouble(), image.width.toDouble()) // transverse
            8 -> xform = AffineTransform(0.0, -1.0, 1.0, 0.0, 0.0, image.width.toDouble()) // rotate 270
            else -> return image
        }

        try {
            val op = AffineTransformOp(xform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR)
            // A grey image keeps its colour model; all other images get the default compatible
            // model.
            val destBufferedImage = op.createCompatibleDestImage(image, if ((image.type == BufferedImage.TYPE_BYTE_GRAY)) image.colorModel else null)
            val g = destBufferedImage.createGraphics()
            // The destination is cleared to white before filtering, so any area the transform does
            // not cover stays white.
            g.background = Color.WHITE
            g.clearRect(0, 0, destBufferedImage!!.width, destBufferedImage.height)
            return op.filter(image, destBufferedImage)
        } catch (e: Throwable) {
            logger.warn("Error rotating image", e)
            return image
        }

    }

    /**
     * Exif orientation tag.
     */
    private const val TAG_ORIENTATION = 0x0112

    /**
     * Exif orientation value of an image that needs no transform.
     */
    private const val NORMAL_ORIENTATION = 1


    /**
     * Get the creation of an image.
     */
    fun getDateTaken(imageFile: File): Long {
        val fileType = FilenameUtils.getExtension(imageFile.name).lowercase()

        if (imageFormats.contains("|$fileType|")) {
            try {
                val metadata = ImageMetadataReader.readMetadata(imageFile)

                if (metadata != null) {
                    val dir = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory::class.java)
                    if (dir != null) {
                        // The digitized time is preferred, then the original time, then the basic
                        // DateTime tag. The file modification time is used last, so a value is
                        // always returned.
                        var date = dir.getDate(TAG_DATETIME_DIGITIZED)
                        if (date != null) return date.getTime()
                        date = dir.getDate(TAG_DATETIME_ORIGINAL)
                        if (date != null) return date.getTime()
                    }

                    val exifDir = metadata.getFirstDirectoryOfType(ExifIFD0Directory::class.java)
                    if (exifDir != null) {
                        val date = exifDir.getDate(TAG_DATETIME)
                        if (date != null) return date.getTime()
                    }
                }
            } catch (e: Throwable) {
                logger.warn("Cannot get Meta Data for file ${imageFile}", e)
            }
        }

        // This is also reached for unsupported types and for metadata errors.
        return imageFile.lastModified()
    }

    /**
     * This constants corresponds to the Exif Date Time tag.
     */
    private const val TAG_DATETIME = 0x0132

    /**
     * This constants corresponds to the Exif Date Time Original tag.
     */
    private const val TAG_DATETIME_ORIGINAL = 0x9003

    /**
     * Exif Date Time Digitized tag.
     */
    private const val TAG_DATETIME_DIGITIZED = 0x9004
}
