/*
 * Converts between AWT BufferedImage and the app's ImageData in both directions. Reading runs
 * detectFormat, then one extractor, then ImageDataFactory.create; writing dispatches on
 * ImageData.colorModel, casts to the matching concrete class and fills a new BufferedImage's
 * backing array directly. Gray formats copy one sample per pixel. Colour images are read as packed
 * 0x00RRGGBB ints and written back as interleaved BGR or ABGR bytes. Because detectFormat maps
 * every colour type it accepts to COLOR_RGB, reading a colour image yields COLOR_RGB data with the
 * alpha byte cleared.
 */
package app.image.convert

import app.image.data.ByteGrayImageData
import app.image.data.ImageData
import app.image.data.ImageDataFactory
import app.image.data.IntImageData
import app.image.data.ShortGrayImageData
import image.colormodel.ColorModel
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte
import java.awt.image.DataBufferUShort
import java.security.InvalidParameterException

/**
 * Holds no state; each call allocates its own pixel arrays or its own BufferedImage, so calls do
 * not depend on one another or on their order.
 */
object ImageConverter {

    /**
     * BufferedImage → ImageData
     * - TYPE_BYTE_GRAY   → GRAY8
     * - TYPE_USHORT_GRAY → GRAY16
     * - それ以外          → COLOR_RGB
     */
    fun toImageData(bi: BufferedImage): ImageData {
        val w = bi.width;
        val h = bi.height
        // detectFormat throws IllegalArgumentException for an unlisted image type before any pixel
        // is read, and the format it returns also selects the array type passed to the factory.
        val format = detectFormat(bi)
        return when (format) {
            ColorModel.GRAY8 -> ImageDataFactory.create(format, w, h, extractGray8(bi))
            ColorModel.GRAY16 -> ImageDataFactory.create(format, w, h, extractGray16(bi))
            // Both colour models share one extractor that yields one Int per pixel in row-major
            // order.
            ColorModel.COLOR_RGB,
            ColorModel.COLOR_ARGB -> ImageDataFactory.create(format, w, h, extractIntPixels(bi))
        }
    }

    /**
     * ImageData → BufferedImage
     */
    fun toBufferedImage(image: ImageData): BufferedImage {
        // Each cast assumes the concrete ImageData class matches its colorModel; a mismatch throws
        // ClassCastException.
        return when (image.colorModel) {
            ColorModel.GRAY8 -> gray8ToBufferedImage(image as ByteGrayImageData)
            ColorModel.GRAY16 -> gray16ToBufferedImage(image as ShortGrayImageData)
            // The RGB path writes three bytes per pixel, so the top byte of each source int is
            // dropped.
            ColorModel.COLOR_RGB -> packIntsToBgr(image as IntImageData)   // TYPE_3BYTE_BGR
            ColorModel.COLOR_ARGB -> packIntsToAbgr(image as IntImageData) // TYPE_4BYTE_ABGR
        }
    }

    // ----------------------------
    // フォーマット判定
    // ----------------------------
    private fun detectFormat(image: BufferedImage): ColorModel {
        // Only image.type is inspected. For example, TYPE_INT_ARGB and TYPE_BYTE_INDEXED both come
        // out as COLOR_RGB, and their real layout is handled later by extractIntPixels.
        return when (image.type) {
            BufferedImage.TYPE_BYTE_GRAY -> ColorModel.GRAY8
            BufferedImage.TYPE_USHORT_GRAY -> ColorModel.GRAY16

            // RGB系
            BufferedImage.TYPE_INT_RGB,
            BufferedImage.TYPE_INT_BGR,
            BufferedImage.TYPE_3BYTE_BGR,
            BufferedImage.TYPE_USHORT_555_RGB,
            BufferedImage.TYPE_USHORT_565_RGB,
            BufferedImage.TYPE_INT_ARGB,
            BufferedImage.TYPE_INT_ARGB_PRE,
            BufferedImage.TYPE_4BYTE_ABGR,
            BufferedImage.TYPE_4BYTE_ABGR_PRE,
            BufferedImage.TYPE_BYTE_BINARY,
            BufferedImage.TYPE_BYTE_INDEXED,
            BufferedImage.TYPE_CUSTOM -> ColorModel.COLOR_RGB

            else -> throw IllegalArgumentException("Unsupported image type: ${image.type}")
        }
    }

    // ----------------------------
    // GRAY8
    // ----------------------------
    private fun extractGray8(image: BufferedImage): ByteArray {
        val w = image.width
        val h = image.height
        val pixels = ByteArray(w * h)
        // For TYPE_BYTE_GRAY the backing array holds one unsigned byte per pixel, row after row;
        // copyInto throws IndexOutOfBoundsException if that array is longer than w*h.
        val buffer = (image.raster.dataBuffer as DataBufferByte).data
        buffer.copyInto(pixels)
        return pixels
    }

    private fun gray8ToBufferedImage(source: ByteGrayImageData): BufferedImage {
        val w = source.width
        val h = source.height
        // A freshly built TYPE_BYTE_GRAY image has a backing array of exactly w*h bytes, so
        // source.pixels must hold at least that many bytes.
        val image = BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY)
        val buffer = (image.raster.dataBuffer as DataBufferByte).data
        source.pixels.copyInto(buffer)
        return image
    }

    // ----------------------------
    // GRAY16（unsigned short）
    // ----------------------------
    private fun extractGray16(image: BufferedImage): ShortArray {
        val w = image.width
        val h = image.height
        val pixels = ShortArray(w * h)
        // The backing array is read as tightly packed rows of w shorts.
        val buffer = (image.raster.dataBuffer as DataBufferUShort).data
        var idx = 0
        for (y in 0 until h) {
            // Since rows are packed, rowOffset + x always equals idx. For example, with w=4, pixel
            // (1,2) sits at 2*4+1 = 9 in both arrays, so the loop is a straight row-major copy.
            val rowOffset = y * w
            for (x in 0 until w) {
                pixels[idx++] = buffer[rowOffset + x]
            }
        }
        return pixels
    }

    private fun gray16ToBufferedImage(source: ShortGrayImageData): BufferedImage {
        val w = source.width
        val h = source.height
        val image = BufferedImage(w, h, BufferedImage.TYPE_USHORT_GRAY)
        // The new TYPE_USHORT_GRAY image's array has w*h shorts, filled in the same row-major
        // order that extractGray16 reads.
        val buffer = (image.raster.dataBuffer as DataBufferUShort).data
        var idx = 0
        val src = source.pixels
        for (y in 0 until h) {
            val rowOffset = y * w
            for (x in 0 until w) {
                buffer[rowOffset + x] = src[idx++]
            }
        }
        return image
    }

    // ----------------------------
    // RGB / ARGB ↔ IntArray(0xRRGGBB or 0xAARRGGBB)
    // ----------------------------
    private fun extractIntPixels(image: BufferedImage): IntArray {
        // Only the two byte-interleaved layouts are unpacked by hand; every other accepted type
        // goes through getRGB, which converts via the image's own colour model. An unlisted type
        // throws InvalidParameterException here, not the IllegalArgumentException that
        // detectFormat throws.
        when (image.type) {
            // その他は getRGB で取得
            BufferedImage.TYPE_INT_ARGB,
            BufferedImage.TYPE_INT_ARGB_PRE,
            BufferedImage.TYPE_INT_RGB,
            BufferedImage.TYPE_INT_BGR,
            BufferedImage.TYPE_4BYTE_ABGR_PRE,
            BufferedImage.TYPE_USHORT_555_RGB,
            BufferedImage.TYPE_USHORT_565_RGB,
            BufferedImage.TYPE_BYTE_BINARY,
            BufferedImage.TYPE_BYTE_INDEXED,
            BufferedImage.TYPE_CUSTOM ->
                return extractRgbViaGetRGB(image)

            // 3バイト: BGRレイアウトを直接展開
            BufferedImage.TYPE_3BYTE_BGR ->
                return extractBgrPixels(image)

            // 4バイト: ABGRを直接展開（アルファは捨てる）
            BufferedImage.TYPE_4BYTE_ABGR ->
                return extractAbgrPixels(image)

            else -> {
                throw InvalidParameterException("Unsupported image type: ${image.type}")
            }
        }
    }

    /**
     * TYPE_3BYTE_BGR → IntArray(0x00RRGGBB)
     */
    private fun extractBgrPixels(image: BufferedImage): IntArray {
        val w = image.width
        val h = image.height
        val pixels = IntArray(w * h)

        // DataBufferByte からバッファ取得
        val buffer = (image.raster.dataBuffer as DataBufferByte).data

        var idx = 0
        // bIdx steps three bytes per pixel while idx steps one, so the byte array is read as B,G,R
        // triples with no row padding.
        var bIdx = 0

        for (y in 0 until h) {
            for (x in 0 until w) {
                val b = buffer[bIdx++].toInt() and 0xFF
                val g = buffer[bIdx++].toInt() and 0xFF
                val r = buffer[bIdx++].toInt() and 0xFF
                // For example, bytes B=0x10, G=0x20, R=0x30 pack to 0x00302010; masking with 0xFF
                // stops byte sign extension from setting high bits.
                pixels[idx++] = (r shl 16) or (g shl 8) or b
            }
        }
        return pixels
    }

    /**
     * IntImageData → TYPE_3BYTE_BGR
     * バイト順序はBGRに整列させる
     */
    private fun packIntsToBgr(source: IntImageData): BufferedImage {
        val w = source.width
        val h = source.height
        val image = BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR)

        // The byte order here is the reverse of the int's channel order, which is why the low byte
        // is written first.
        val buffer = (image.raster.dataBuffer as DataBufferByte).data

        var idx = 0
        var bIdx = 0
        val src = source.pixels

        for (y in 0 until h) {
            for (x in 0 until w) {
                val p = src[idx++]
                // 0xRRGGBB -> B, G, Rの順で書き込む
                buffer[bIdx++] = (p and 0xFF).toByte()            // B
                buffer[bIdx++] = ((p shr 8) and 0xFF).toByte()    // G
                buffer[bIdx++] = ((p shr 16) and 0xFF).toByte()   // R
            }
        }
        return image
    }

    /**
     * TYPE_4BYTE_ABGR → IntArray(0x00RRGGBB)
     */
    private fun extractAbgrPixels(image: BufferedImage): IntArray {
        val w = image.width
        val h = image.height
        val pixels = IntArray(w * h)

        // Each pixel occupies four bytes in the order A,B,G,R.
        val buffer = (image.raster.dataBuffer as DataBufferByte).data
        var idx = 0
        var bIdx = 0

        for (y in 0 until h) {
            for (x in 0 until w) {
                // ABGR順: A, B, G, R（Aは読み飛ばす）
                bIdx++
                val b = buffer[bIdx++].toInt() and 0xFF
                val g = buffer[bIdx++].toInt() and 0xFF
                // The alpha byte skipped above never reaches the result, so every pixel comes out
                // as 0x00RRGGBB.
                val r = buffer[bIdx++].toInt() and 0xFF

                // 0x00RRGGBB に詰める
                pixels[idx++] = (r shl 16) or (g shl 8) or b
            }
        }
        return pixels
    }

    /**
     * IntImageData → TYPE_4BYTE_ABGR
     */
    private fun packIntsToAbgr(source: IntImageData): BufferedImage {
        val w = source.width
        val h = source.height
        val image = BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR)

        // Alpha is taken from the top byte of each source int and written first in each four-byte
        // group.
        val buffer = (image.raster.dataBuffer as DataBufferByte).data
        var idx = 0
        var bIdx = 0
        val src = source.pixels

        for (y in 0 until h) {
            for (x in 0 until w) {
                val p = src[idx++]
                // 0xAARRGGBB -> A, B, G, R
                buffer[bIdx++] = ((p shr 24) and 0xFF).toByte() // A
                buffer[bIdx++] = (p and 0xFF).toByte()          // B
                buffer[bIdx++] = ((p shr 8) and 0xFF).toByte()  // G
                buffer[bIdx++] = ((p shr 16) and 0xFF).toByte() // R
            }
        }
        return image
    }

    private fun extractRgbViaGetRGB(image: BufferedImage): IntArray {
        val w = image.width
        val h = image.height
        val pixels = IntArray(w * h)
        var idx = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                // アルファは捨てて 0x00RRGGBB にする
                val v = image.getRGB(x, y)
                pixels[idx++] = v and 0x00FFFFFF
            }
        }
        return pixels
    }

}
