package image.colormodel

import app.image.data.PixelARGB.ALPHA_MASK

/**
 * Pixel layout of an ImageData sample: 8-bit gray, 16-bit gray, 0xAARRGGBB or 0x00RRGGBB.
 */
enum class ColorModel {
    GRAY8, GRAY16, COLOR_ARGB, COLOR_RGB;

    /**
     * Converts one sample of this model into a sample of [target]. Gray levels are widened by
     * repeating the byte (0xAB -> 0xABAB) and narrowed to the high byte; colours become gray by
     * the luma weights 77/150/29 (sum 256); alpha is 255 where the source has none.
     */
    fun convertSample(sample: Int, target: ColorModel): Int {
        if (target == this) return sample
        val argb = when (this) {
            GRAY8 -> gray8ToArgb(sample and 0xFF)
            GRAY16 -> gray8ToArgb((sample shr 8) and 0xFF)
            COLOR_ARGB -> sample
            COLOR_RGB -> sample or ALPHA_MASK
        }
        return when (target) {
            GRAY8 -> luma(argb)
            GRAY16 -> luma(argb) * 257
            COLOR_ARGB -> argb
            // Alpha is dropped here, so converting ARGB to RGB and back gives alpha 255.
            COLOR_RGB -> argb and 0xFFFFFF
        }
    }

    private fun gray8ToArgb(g: Int): Int = ALPHA_MASK or (g shl 16) or (g shl 8) or g

    /**
     * The largest result is 256 * 255 shr 8 = 255, so the value always fits one byte.
     */
    private fun luma(argb: Int): Int =
        (77 * ((argb shr 16) and 0xFF) + 150 * ((argb shr 8) and 0xFF) + 29 * (argb and 0xFF)) shr 8
}
