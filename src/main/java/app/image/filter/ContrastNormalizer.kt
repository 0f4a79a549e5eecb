/*
 * Stretches an image's value range so its darkest and brightest samples land on the ends of the
 * format's range. It works in two passes: first it finds min and max, then it writes
 * round(scale*value + offset) clamped to the range. Gray formats use their own sample values.
 * Colour images take min and max of source.getLuma and apply that single gain to R, G and B alike,
 * keeping alpha. In-place mode works because each pixel is read before its own slot is written and
 * no later read touches that slot.
 */
package app.image.filter

import app.image.data.ByteGrayImageData
import app.image.data.ClampUtils
import app.image.data.ImageData
import app.image.data.ImageDataFactory
import app.image.data.IntImageData
import app.image.data.ShortGrayImageData
import image.colormodel.ColorModel

/**
 * Auto-contrast normalizer.
 * If [inPlace] is true (the default), results overwrite the input image.
 */
class ContrastNormalizer(private val inPlace: Boolean = true) {

    /**
     * Returns the image that was written, which is the input itself when inPlace is set; otherwise
     * it is a new image from ImageDataFactory.create(w, h, format).
     */
    fun normalize(image: ImageData): ImageData? {
        val w = image.width
        val h = image.height
        val format = image.colorModel

        // 出力ターゲットの作成
        val target = if (inPlace) image else ImageDataFactory.create(w, h, format)

        // Source and target are cast to the same class, so the factory must return the class
        // matching format.
        when (format) {
            ColorModel.GRAY8 -> stretchGray8(image as ByteGrayImageData, target as ByteGrayImageData)
            ColorModel.GRAY16 -> stretchGray16(image as ShortGrayImageData, target as ShortGrayImageData)
            // RGB / ARGB の場合は「輝度（Luma）」の範囲から求めたゲインを各チャンネルに掛ける
            ColorModel.COLOR_RGB, ColorModel.COLOR_ARGB ->
                stretchRgb(image as IntImageData, target as IntImageData)
        }
        return target
    }

    private fun stretchGray8(source: ByteGrayImageData, target: ByteGrayImageData) {
        val w = source.width
        val h = source.height
        // min starts at the top of the range and max at the bottom, so the first pixel sets both.
        var min = 255
        var max = 0

        // Pass1 min/max
        val src = source.pixels
        var i = 0
        
        for (y in 0 until h) {
            for (x in 0 until w) {
                val value = src[i++].toInt() and 0xFF
                if (value < min) min = value
                if (value > max) max = value
            }
        }

        // When every pixel has the same value there is no range to stretch, so the pixels are kept.
        val scale = if (max > min) 255.0 / (max - min) else 1.0
        // For example, with min=50 and max=200, scale=1.7 and offset=-85, so 50 maps to 0, 125 to
        // 128 and 200 to 255.
        val offset = if (max > min) (-scale * min) else 0.0

        val dst = target.pixels
        i = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                val value = src[i].toInt() and 0xFF
                val res = (scale * value + offset + 0.5).toInt()
                // The clamp keeps results inside 0..255 against floating-point drift before
                // narrowing to a byte.
                dst[i++] = ClampUtils.clampInt(res, 0, 255).toByte()
            }
        }
        // inPlaceの場合、targetはsourceと同じオブジェクトなのでそのまま書き込みOK
    }

    private fun stretchGray16(source: ShortGrayImageData, target: ShortGrayImageData) {
        val w = source.width
        val h = source.height
        var min = 65535
        var max = 0

        val src = source.pixels
        var i = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                val value = src[i++].toInt() and 0xFFFF
                if (value < min) min = value
                if (value > max) max = value
            }
        }

        // 全画素が同じ値なら範囲が 0 なので画素をそのまま残す
        val scale = if (max > min) 65535.0 / (max - min) else 1.0
        // For example, with min=1000 and max=2000, scale=65.535 and offset=-65535, so 1500 maps to
        // 32768.
        val offset = if (max > min) (-scale * min) else 0.0

        val dst = target.pixels
        i = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                val value = src[i].toInt() and 0xFFFF
                // Adding 0.5 before truncation rounds to nearest.
                val res = (scale * value + offset + 0.5).toInt()
                // Values above 32767 are stored as negative shorts and read back as unsigned
                // through the and 0xFFFF mask.
                dst[i++] = ClampUtils.clampInt(res, 0, 65535).toShort()
            }
        }
    }

    private fun stretchRgb(source: IntImageData, target: IntImageData) {
        val w = source.width
        val h = source.height
        // min starts at Int.MAX_VALUE so any luma lowers it; an empty image leaves min above max
        // and so no range.
        var min = Int.MAX_VALUE
        var max = 0

        // Pass1: min/max
        for (y in 0 until h) {
            for (x in 0 until w) {
                // The range comes from whatever getLuma returns, not from the individual channels.
                val luma = source.getLuma(x, y)
                if (luma < min) min = luma
                if (luma > max) max = luma
            }
        }

        // Because the gain comes from the luma range, a single channel can fall outside it and be
        // clamped. For example, with luma 64..192, scale≈1.99 and offset=-127.5, so a channel
        // value of 32 clamps to 0.
        val scale = if (max > min) 255.0 / (max - min) else 1.0
        val offset = if (max > min) (-scale * min) else 0.0

        // Pass2: apply gain AND WRITE TO TARGET
        val src = source.pixels
        val dst = target.pixels
        var i = 0

        for (y in 0 until h) {
            for (x in 0 until w) {
                val argb = src[i]
                // ushr together with the 0xFF mask keeps alpha in 0..255, and shifting it back by
                // 24 restores it unchanged.
                val a = (argb ushr 24) and 0xFF
                val r = (argb shr 16) and 0xFF
                val g = (argb shr 8) and 0xFF
                val b = argb and 0xFF

                val r2 = ClampUtils.clampInt((scale * r + offset + 0.5).toInt(), 0, 255)
                val g2 = ClampUtils.clampInt((scale * g + offset + 0.5).toInt(), 0, 255)
                val b2 = ClampUtils.clampInt((scale * b + offset + 0.5).toInt(), 0, 255)

                dst[i++] = (a shl 24) or (r2 shl 16) or (g2 shl 8) or b2
            }
        }
    }
}
