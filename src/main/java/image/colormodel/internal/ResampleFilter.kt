package image.colormodel.internal

import app.image.data.ClampUtils
import app.image.data.ImageData
import image.colormodel.ColorModel
import kotlin.math.floor

/**
 * Reads a raw sample of an ImageData at a real-valued position; pixel centres lie on integer
 * coordinates and positions outside the image are clamped to the border.
 */
enum class ResampleFilter {
    /** Nearest pixel. */
    None {
        // Adding 0.5 before floor rounds to the nearest pixel, with halves going up: x 2.5 reads
        // column 3. Clamping first keeps both indices inside the image.
        override fun sample(x: Double, y: Double, img: ImageData): Int =
            img.getSample(floor(clamp(x, img.width) + 0.5).toInt(), floor(clamp(y, img.height) + 0.5).toInt())
    },

    /** Bilinear interpolation of the four surrounding pixels, channel by channel for colour models. */
    Bilinear {
        override fun sample(x: Double, y: Double, img: ImageData): Int {
            val cx = clamp(x, img.width)
            val cy = clamp(y, img.height)
            val x0 = floor(cx).toInt()
            val y0 = floor(cy).toInt()
            val fx = cx - x0
            val fy = cy - y0
            val tl = img.getSample(x0, y0)
            val tr = img.getSample(x0 + 1, y0)
            val bl = img.getSample(x0, y0 + 1)
            val br = img.getSample(x0 + 1, y0 + 1)
            return when (img.colorModel) {
                // Grey samples are mixed as whole values, so 16-bit samples keep their full range.
                ColorModel.GRAY8, ColorModel.GRAY16 -> mix(tl, tr, bl, br, fx, fy)
                ColorModel.COLOR_ARGB, ColorModel.COLOR_RGB -> {
                    var result = 0
                    // Shifts 0, 8, 16 and 24 mix each byte of the packed pixel on its own. Mixing
                    // the packed int as one number would carry across channels.
                    for (shift in 0..24 step 8) {
                        val channel = mix(tl shr shift and 0xFF, tr shr shift and 0xFF, bl shr shift and 0xFF, br shr shift and 0xFF, fx, fy)
                        result = result or (channel shl shift)
                    }
                    result
                }
            }
        }
    };

    abstract fun sample(x: Double, y: Double, img: ImageData): Int

    protected fun clamp(v: Double, size: Int): Double = ClampUtils.clampDouble(v, 0.0, size - 1.0)

    protected fun mix(tl: Int, tr: Int, bl: Int, br: Int, fx: Double, fy: Double): Int {
        val top = tl + (tr - tl) * fx
        val bottom = bl + (br - bl) * fx
        // Adding 0.5 before toInt rounds non-negative results to the nearest integer: top 10,
        // bottom 20, fy 0.25 gives 12.5 + 0.5, so 13.
        return (top + (bottom - top) * fy + 0.5).toInt()
    }
}
