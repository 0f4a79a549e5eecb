/*
 * Builds and inverts the levels of a Gaussian pyramid over ImageData pixel buffers. downsample
 * shrinks an image to about half size with the shared 3x3 kernel. encodeResidual stores a fine
 * image as its per-pixel difference from a sample of the smaller image, and decodeResidual adds
 * that sample back to rebuild the fine image. The same deltaWidth and deltaHeight must go to
 * downsample and to both residual calls, because their parity sets both the rounding of the
 * smaller size and where each small pixel sits on the fine grid. Each public operation allocates
 * its output through ImageDataFactory and picks a gray8, gray16 or packed-ARGB loop by color
 * model.
 */
package app.scale

import image.colormodel.ColorModel
import app.image.data.ByteGrayImageData
import app.image.data.ClampUtils
import app.image.data.ImageData
import app.image.data.ImageDataFactory
import app.image.data.IntImageData
import app.image.data.ShortGrayImageData

/**
 * Level helpers of GaussianPyramid, used through its shared instance GaussianPyramid.factory.
 */
internal class ImageResampler {
    /**
     * Rejects zero or negative sizes with an IllegalArgumentException from require before reaching
     * the factory; the other methods here call ImageDataFactory directly and skip this check.
     */
    fun createImage(width: Int, height: Int, colorModel: ColorModel): ImageData {
        require(width > 0 && height > 0) { "Image size should be >0" }
        return ImageDataFactory.create(width, height, colorModel)
    }

    /**
     * Read from GaussianPyramid on every access. The downsample loops index it from 0 to 8, as a
     * 3x3 grid in row-major order: weight index is row oy times 3 plus column ox.
     */
    val kernel: DoubleArray
        get() = GaussianPyramid.kernel

    /**
     * Gives the depth both sizes can reach, so a pyramid over either image can be walked that far.
     * For example, 20x10 yields 3 levels (traced in countLevels); if the other size yields 4, the
     * result is 3.
     */
    fun minLevels(width1: Int, height1: Int, width2: Int, height2: Int): Int {
        val levels1 = countLevels(width1, height1)
        val levels2 = countLevels(width2, height2)
        return minOf(levels1, levels2)
    }

    // Counts pyramid levels until the width shrinks to 5 pixels or less
    private fun countLevels(width: Int, height: Int): Int {
        // Starts at 1 so the full-size image counts as a level, and a width of 5 or less returns
        // 1. Example 20x10: the width becomes downscaleSize(20, 10) = 15 - 5 = 10 and the height
        // 5, then downscaleSize(10, 5) = 7 - 2 = 5 and the height 2, so the loop stops with 3.
        var levels = 1
        var w = width
        var h = height
        while (w > 5) {
            levels++
            w = downscaleSize(w, h)
            h = halfSize(h)
        }
        return levels
    }

    /**
     * Halves size, with the parity of other choosing the rounding: an even other gives the floor
     * and an odd one the ceiling. Example size 7: other 0 gives 3, other 2 gives 4 - 1 = 3, other
     * 1 gives 8 shr 1 = 4.
     */
    private fun downscaleSize(size: Int, other: Int): Int = ((size + other) shr 1) - (other shr 1)

    /**
     * Floor half for non-negative sizes; 5 becomes 2.
     */
    fun halfSize(size: Int): Int = size shr 1

    fun downsample(image: ImageData, deltaWidth: Int, deltaHeight: Int): ImageData {
        // Each axis takes its own delta's parity, so a 7-wide source gives 3 columns for an even
        // deltaWidth and 4 for an odd one.
        val width = downscaleSize(image.width, deltaWidth)
        val height = downscaleSize(image.height, deltaHeight)
        val result = ImageDataFactory.create(width, height, image.colorModel)

        // The casts assume each color model is backed by the matching ImageData subclass; a
        // mismatch throws ClassCastException. RGB and ARGB share one loop that filters all four
        // bytes, so an RGB image's top byte is filtered like alpha.
        when (image.colorModel) {
            ColorModel.GRAY8 -> downsampleGray8(
                image as ByteGrayImageData,
                deltaWidth,
                deltaHeight,
                result as ByteGrayImageData,
            )

            ColorModel.GRAY16 -> downsampleGray16(
                image as ShortGrayImageData,
                deltaWidth,
                deltaHeight,
                result as ShortGrayImageData,
            )

            ColorModel.COLOR_RGB, ColorModel.COLOR_ARGB -> downsampleRgb(
                image as IntImageData,
                deltaWidth,
                deltaHeight,
                result as IntImageData,
            )

            else -> {
                // Other color models: the result is returned unfilled
            }
        }

        return result
    }

    fun encodeResidual(
        scaled: ImageData,
        fine: ImageData,
        deltaWidth: Int,
        deltaHeight: Int,
    ): ImageData {
        val width = fine.width
        val height = fine.height
        // Kotlin assert runs only when JVM assertions are enabled; otherwise a size or color-model
        // mismatch is not checked here. The residual takes the fine image's size, not the scaled
        // one's.
        assert(downscaleSize(width, deltaWidth) == scaled.width) { "Invalid width" }
        assert(downscaleSize(height, deltaHeight) == scaled.height) { "Invalid height" }
        assert(scaled.colorModel == fine.colorModel) { "Incompatible color models" }

        // Allocated with the fine image's dimensions, so each per-model loop can walk fine and
        // residual with matching indices.
        val residual = ImageDataFactory.create(width, height, scaled.colorModel)
        when (scaled.colorModel) {
            ColorModel.GRAY8 -> encodeGray8(
                scaled as ByteGrayImageData,
                residual as ByteGrayImageData,
                fine as ByteGrayImageData,
                deltaWidth,
                deltaHeight,
            )

            ColorModel.GRAY16 -> encodeGray16(
                scaled as ShortGrayImageData,
                residual as ShortGrayImageData,
                fine as ShortGrayImageData,
                deltaWidth,
                deltaHeight,
            )

            ColorModel.COLOR_RGB, ColorModel.COLOR_ARGB -> encodeRgb(
                scaled as IntImageData,
                residual as IntImageData,
                fine as IntImageData,
                deltaWidth,
                deltaHeight,
            )

            else -> {
                // Other color models: the residual is returned unfilled
            }
        }

        return residual
    }

    fun decodeResidual(
        residual: ImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        scaled: ImageData,
    ): ImageData {
        // The output takes the residual's size. The scaled image must be the one from the same
        // level with the same deltas, or the samples added back will not match the ones subtracted
        // during encoding.
        val width = residual.width
        val height = residual.height
        assert(downscaleSize(width, deltaWidth) == scaled.width) { "Invalid width" }
        assert(downscaleSize(height, deltaHeight) == scaled.height) { "Invalid height" }
        assert(residual.colorModel == scaled.colorModel) { "Incompatible color models" }

        val result = ImageDataFactory.create(width, height, residual.colorModel)
        when (residual.colorModel) {
            ColorModel.GRAY8 -> decodeGray8(
                residual as ByteGrayImageData,
                deltaWidth,
                deltaHeight,
                result as ByteGrayImageData,
                scaled as ByteGrayImageData,
            )

            ColorModel.GRAY16 -> decodeGray16(
                residual as ShortGrayImageData,
                deltaWidth,
                deltaHeight,
                result as ShortGrayImageData,
                scaled as ShortGrayImageData,
            )

            ColorModel.COLOR_RGB, ColorModel.COLOR_ARGB -> decodeRgb(
                residual as IntImageData,
                deltaWidth,
                deltaHeight,
                result as IntImageData,
                scaled as IntImageData,
            )

            else -> {
                // Other color models: the result is returned unfilled
            }
        }

        return result
    }

    /**
     * Each output pixel is the kernel-weighted sum of a 3x3 source window. The source is read
     * row-major with stride src.width, and output pixels are written in order through p.
     */
    private fun downsampleGray8(
        src: ByteGrayImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        out: ByteGrayImageData,
    ) {
        val maxX = src.width - 1
        val maxY = src.height - 1
        val resultWidth = out.width
        val resultHeight = out.height
        // Delta parity shifts the window. For an even delta, output x covers source columns 2x to
        // 2x+2, centered on 2x+1. For an odd delta it covers 2x-1 to 2x+1, centered on 2x, which
        // matches the extra column downscaleSize adds when rounding up.
        val shiftX = deltaWidth and 1
        val shiftY = deltaHeight and 1

        val src_pixels = src.pixels
        val out_pixels = out.pixels

        var p = 0
        for (y in 0 until resultHeight) {
            val y0 = (y shl 1) - shiftY

            for (x in 0 until resultWidth) {
                val x0 = (x shl 1) - shiftX
                var value = 0.0
                var k = 0

                for (oy in 0..2) {
                    val i = ClampUtils.clampInt(y0 + oy, 0, maxY) * src.width

                    for (ox in 0..2) {
                        // Out-of-range rows and columns clamp to the border, so edge pixels
                        // repeat. Example: x = 0 with an odd deltaWidth gives x0 = -1, and columns
                        // -1, 0, 1 read source columns 0, 0, 1.
                        val j = ClampUtils.clampInt(x0 + ox, 0, maxX)
                        value += kernel[k++] * (src_pixels[i + j].toInt() and 0xFF)
                    }
                }

                // Adding 0.5 before toInt rounds the non-negative sum to the nearest integer.
                // toByte keeps the low 8 bits, which the 0xFF mask on reading turns back into
                // 0..255.
                out_pixels[p++] = (value + 0.5).toInt().toByte()
            }
        }
    }

    /**
     * Same 3x3 filter as downsampleGray8, reading pixels as unsigned 16-bit values through the
     * 0xFFFF mask and storing the low 16 bits.
     */
    private fun downsampleGray16(
        src: ShortGrayImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        out: ShortGrayImageData,
    ) {
        val maxX = src.width - 1
        val maxY = src.height - 1
        val resultWidth = out.width
        val resultHeight = out.height
        val shiftX = deltaWidth and 1
        val shiftY = deltaHeight and 1

        val src_pixels = src.pixels
        val out_pixels = out.pixels

        var p = 0
        for (y in 0 until resultHeight) {
            val y0 = (y shl 1) - shiftY

            for (x in 0 until resultWidth) {
                val x0 = (x shl 1) - shiftX
                var value = 0.0
                var k = 0

                for (oy in 0..2) {
                    val i = ClampUtils.clampInt(y0 + oy, 0, maxY) * src.width

                    for (ox in 0..2) {
                        val j = ClampUtils.clampInt(x0 + ox, 0, maxX)
                        value += kernel[k++] * (src_pixels[i + j].toInt() and 0xFFFF)
                    }
                }

                out_pixels[p++] = (value + 0.5).toInt().toShort()
            }
        }
    }

    /**
     * Filters alpha, red, green and blue as four separate sums with the same weights and window.
     * Each rounded channel is then packed back into its byte of the ARGB int.
     */
    private fun downsampleRgb(
        src: IntImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        out: IntImageData,
    ) {
        val maxX = src.width - 1
        val maxY = src.height - 1
        val resultWidth = out.width
        val resultHeight = out.height
        val shiftX = deltaWidth and 1
        val shiftY = deltaHeight and 1

        val src_pixels = src.pixels
        val out_pixels = out.pixels

        var p = 0
        for (y in 0 until resultHeight) {
            val y0 = (y shl 1) - shiftY

            for (x in 0 until resultWidth) {
                val x0 = (x shl 1) - shiftX
                var a = 0.0
                var r = 0.0
                var g = 0.0
                var b = 0.0
                var k = 0

                for (oy in 0..2) {
                    val i = ClampUtils.clampInt(y0 + oy, 0, maxY) * src.width

                    for (ox in 0..2) {
                        val j = ClampUtils.clampInt(x0 + ox, 0, maxX)
                        val w = kernel[k++]
                        val argb = src_pixels[i + j]
                        // shr is arithmetic, so an alpha byte above 127 drags sign bits down; the
                        // 0xFF mask removes them.
                        a += w * ((argb shr 24) and 0xFF)
                        r += w * ((argb shr 16) and 0xFF)
                        g += w * ((argb shr 8) and 0xFF)
                        b += w * (argb and 0xFF)
                    }
                }

                out_pixels[p++] =
                    ((a + 0.5).toInt() shl 24) or
                        ((r + 0.5).toInt() shl 16) or
                        ((g + 0.5).toInt() shl 8) or
                        (b + 0.5).toInt()
            }
        }
    }

    /**
     * Each fine pixel gets its difference from a sample of scaled taken at half its coordinate.
     * The difference is stored offset by 127, so values from -127 to 128 fit in an unsigned byte
     * and larger ones are clipped to 0 or 255.
     */
    private fun encodeGray8(
        scaled: ByteGrayImageData,
        residual: ByteGrayImageData,
        fine: ByteGrayImageData,
        deltaWidth: Int,
        deltaHeight: Int,
    ) {
        val width = residual.width
        val height = residual.height
        val maxX = (scaled.width - 1).toDouble()
        val maxY = (scaled.height - 1).toDouble()
        // The shift maps each fine pixel to where downsample centered it. An even delta gives
        // shift 1, so fine x = 1 lands on t = 0 and x = 3 on t = 1. An odd delta gives shift 0, so
        // x = 0 and 2 land on 0 and 1. Pixels in between fall on half positions such as 0.5, and
        // positions off the grid clamp to the first or last small pixel.
        val shiftX = 1 - (deltaWidth and 1)
        val shiftY = 1 - (deltaHeight and 1)

        val fine_pixels = fine.pixels
        val residual_pixels = residual.pixels

        var src = 0
        var dst = 0
        for (y in 0 until height) {
            val s = ClampUtils.clampDouble((y - shiftY).toDouble() / 2, 0.0, maxY)

            for (x in 0 until width) {
                val t = ClampUtils.clampDouble((x - shiftX).toDouble() / 2, 0.0, maxX)
                val pixelFine = fine_pixels[src++].toInt() and 0xFF
                // GaussianPyramid.filter is sampled at the fractional position, x first.
                // decodeGray8 must get the same value at the same pixel for the residual to
                // cancel.
                val pixelScaledSampled = GaussianPyramid.filter.sample(t, s, scaled).toInt()
                // Example: fine 200 and sample 190 store 137. Fine 10 and sample 200 give -63,
                // which clips to 0, so decoding returns 73 rather than 10.
                residual_pixels[dst++] = ClampUtils.clampInt(127 + pixelFine - pixelScaledSampled, 0, 0xFF).toByte()
            }
        }
    }

    /**
     * Same mapping as encodeGray8 on 16-bit values, but with offset 32767 and clipping to
     * 0..65535, so differences from -32767 to 32768 survive exactly.
     */
    private fun encodeGray16(
        scaled: ShortGrayImageData,
        residual: ShortGrayImageData,
        fine: ShortGrayImageData,
        deltaWidth: Int,
        deltaHeight: Int,
    ) {
        val width = residual.width
        val height = residual.height
        val maxX = (scaled.width - 1).toDouble()
        val maxY = (scaled.height - 1).toDouble()
        val shiftX = 1 - (deltaWidth and 1)
        val shiftY = 1 - (deltaHeight and 1)

        val fine_pixels = fine.pixels
        val residual_pixels = residual.pixels

        var src = 0
        var dst = 0
        for (y in 0 until height) {
            val s = ClampUtils.clampDouble((y - shiftY).toDouble() / 2, 0.0, maxY)

            for (x in 0 until width) {
                val t = ClampUtils.clampDouble((x - shiftX).toDouble() / 2, 0.0, maxX)
                val pixelFine = fine_pixels[src++].toInt() and 0xFFFF
                val pixelScaledSampled = GaussianPyramid.filter.sample(t, s, scaled).toInt()
                residual_pixels[dst++] = ClampUtils.clampInt(32767 + pixelFine - pixelScaledSampled, 0, 0xFFFF).toShort()
            }
        }
    }

    /**
     * Same mapping as encodeGray8, but the sample is a packed ARGB int and each of the four bytes
     * gets its own 127-offset difference. Each channel is clipped separately, so a clip in one
     * leaves the others intact.
     */
    private fun encodeRgb(
        scaled: IntImageData,
        residual: IntImageData,
        fine: IntImageData,
        deltaWidth: Int,
        deltaHeight: Int,
    ) {
        val width = residual.width
        val height = residual.height
        val maxX = (scaled.width - 1).toDouble()
        val maxY = (scaled.height - 1).toDouble()
        val shiftX = 1 - (deltaWidth and 1)
        val shiftY = 1 - (deltaHeight and 1)

        val fine_pixels = fine.pixels
        val residual_pixels = residual.pixels

        var src = 0
        var dst = 0
        for (y in 0 until height) {
            val s = ClampUtils.clampDouble((y - shiftY).toDouble() / 2, 0.0, maxY)

            for (x in 0 until width) {
                val t = ClampUtils.clampDouble((x - shiftX).toDouble() / 2, 0.0, maxX)
                val pixelFine = fine_pixels[src++]
                val pixelScaledSampled = GaussianPyramid.filter.sample(t, s, scaled)
                val a = ClampUtils.clampInt(127 + ((pixelFine shr 24) and 0xFF) - ((pixelScaledSampled shr 24) and 0xFF), 0, 0xFF)
                val r = ClampUtils.clampInt(127 + ((pixelFine shr 16) and 0xFF) - ((pixelScaledSampled shr 16) and 0xFF), 0, 0xFF)
                val g = ClampUtils.clampInt(127 + ((pixelFine shr 8) and 0xFF) - ((pixelScaledSampled shr 8) and 0xFF), 0, 0xFF)
                val b = ClampUtils.clampInt(127 + (pixelFine and 0xFF) - (pixelScaledSampled and 0xFF), 0, 0xFF)
                residual_pixels[dst++] = (a shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
    }

    /**
     * Inverse of encodeGray8: it adds the sample of scaled at the same fractional position and
     * removes the 127 offset. Here s is the x position and t the y position, the reverse of the
     * encode names, but both calls pass the x coordinate first. Example: residual 137 over sample
     * 190 gives 200.
     */
    private fun decodeGray8(
        residual: ByteGrayImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        result: ByteGrayImageData,
        scaled: ByteGrayImageData,
    ) {
        val width = result.width
        val height = result.height
        val maxX = (scaled.width - 1).toDouble()
        val maxY = (scaled.height - 1).toDouble()
        val shiftX = 1 - (deltaWidth and 1)
        val shiftY = 1 - (deltaHeight and 1)

        val in_pixels = residual.pixels
        val out_pixels = result.pixels

        var src = 0
        var dst = 0
        for (y in 0 until height) {
            val t = ClampUtils.clampDouble((y - shiftY).toDouble() / 2, 0.0, maxY)

            for (x in 0 until width) {
                val s = ClampUtils.clampDouble((x - shiftX).toDouble() / 2, 0.0, maxX)
                val pixelResidual = in_pixels[src++].toInt() and 0xFF
                val pixelScaledSampled = GaussianPyramid.filter.sample(s, t, scaled).toInt()
                // Clamping keeps the sum in 0..255 when the residual was clipped or when scaled
                // differs from the image used in encoding.
                out_pixels[dst++] = ClampUtils.clampInt(pixelResidual + pixelScaledSampled - 127, 0, 0xFF).toByte()
            }
        }
    }

    /**
     * Inverse of encodeGray16 with the 32767 offset; for example, residual 32777 over sample 1000
     * gives 1010.
     */
    private fun decodeGray16(
        residual: ShortGrayImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        result: ShortGrayImageData,
        scaled: ShortGrayImageData,
    ) {
        val width = result.width
        val height = result.height
        val maxX = (scaled.width - 1).toDouble()
        val maxY = (scaled.height - 1).toDouble()
        val shiftX = 1 - (deltaWidth and 1)
        val shiftY = 1 - (deltaHeight and 1)

        val in_pixels = residual.pixels
        val out_pixels = result.pixels

        var src = 0
        var dst = 0
        for (y in 0 until height) {
            val t = ClampUtils.clampDouble((y - shiftY).toDouble() / 2, 0.0, maxY)

            for (x in 0 until width) {
                val s = ClampUtils.clampDouble((x - shiftX).toDouble() / 2, 0.0, maxX)
                val pixelResidual = in_pixels[src++].toInt() and 0xFFFF
                val pixelScaledSampled = GaussianPyramid.filter.sample(s, t, scaled).toInt()
                out_pixels[dst++] = ClampUtils.clampInt(pixelResidual + pixelScaledSampled - 32767, 0, 0xFFFF).toShort()
            }
        }
    }

    /**
     * Inverse of encodeRgb byte by byte: each channel adds the residual byte to the sample byte
     * and subtracts 127, clamped to 0..255, before the four channels are packed again.
     */
    private fun decodeRgb(
        residual: IntImageData,
        deltaWidth: Int,
        deltaHeight: Int,
        result: IntImageData,
        scaled: IntImageData,
    ) {
        val width = result.width
        val height = result.height
        val maxX = (scaled.width - 1).toDouble()
        val maxY = (scaled.height - 1).toDouble()
        val shiftX = 1 - (deltaWidth and 1)
        val shiftY = 1 - (deltaHeight and 1)

        val in_pixels = residual.pixels
        val out_pixels = result.pixels

        var src = 0
        var dst = 0
        for (y in 0 until height) {
            val t = ClampUtils.clampDouble((y - shiftY).toDouble() / 2, 0.0, maxY)

            for (x in 0 until width) {
                val s = ClampUtils.clampDouble((x - shiftX).toDouble() / 2, 0.0, maxX)
                val pixelResidual = in_pixels[src++]
                val pixelScaledSampled = GaussianPyramid.filter.sample(s, t, scaled)
                val a = ClampUtils.clampInt(-127 + ((pixelResidual shr 24) and 0xFF) + ((pixelScaledSampled shr 24) and 0xFF), 0, 0xFF)
                val r = ClampUtils.clampInt(-127 + ((pixelResidual shr 16) and 0xFF) + ((pixelScaledSampled shr 16) and 0xFF), 0, 0xFF)
                val g = ClampUtils.clampInt(-127 + ((pixelResidual shr 8) and 0xFF) + ((pixelScaledSampled shr 8) and 0xFF), 0, 0xFF)
                val b = ClampUtils.clampInt(-127 + (pixelResidual and 0xFF) + (pixelScaledSampled and 0xFF), 0, 0xFF)
                out_pixels[dst++] = (a shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
    }

}
