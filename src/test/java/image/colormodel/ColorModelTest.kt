/*
 * Checks sample conversions between grey and colour models, worked through one known pixel. It
 * also checks that converting a picture to 8-bit grey gives the same luma.
 */
package image.colormodel

import app.image.data.ImageDataFactory
import app.image.filter.ColorConverter
import org.junit.Assert.assertEquals
import org.junit.Test

class ColorModelTest {

    @Test
    fun convertsAKnownPixelBetweenModels() {
        // luma of 0x336699: (77*0x33 + 150*0x66 + 29*0x99) >> 8 = 92
        assertEquals(92, ColorModel.COLOR_RGB.convertSample(0x336699, ColorModel.GRAY8))
        // Widening 8 bits to 16 repeats the byte: 92 * 257 = 92 * 256 + 92, just as 0xAB becomes
        // 0xABAB below.
        assertEquals(92 * 257, ColorModel.COLOR_RGB.convertSample(0x336699, ColorModel.GRAY16))
        assertEquals(0xFF336699.toInt(), ColorModel.COLOR_RGB.convertSample(0x336699, ColorModel.COLOR_ARGB))
        assertEquals(0x336699, ColorModel.COLOR_ARGB.convertSample(0x80336699.toInt(), ColorModel.COLOR_RGB))
        assertEquals(0x808080, ColorModel.GRAY8.convertSample(0x80, ColorModel.COLOR_RGB))
        assertEquals(0xABAB, ColorModel.GRAY8.convertSample(0xAB, ColorModel.GRAY16))
        // Narrowing keeps the high byte, so 0xABCD gives 0xAB.
        assertEquals(0xAB, ColorModel.GRAY16.convertSample(0xABCD, ColorModel.GRAY8))

        val rgb = ImageDataFactory.create(2, 1, ColorModel.COLOR_RGB)
        rgb.setSample(1, 0, 0x336699)
        val gray = ColorConverter(ColorModel.GRAY8).convert(rgb)
        assertEquals(ColorModel.GRAY8, gray.colorModel)
        assertEquals(92, gray.getSample(1, 0))
        // 92 is 0x5C, repeated in each channel with full alpha.
        assertEquals(0xFF5C5C5C.toInt(), gray.toArgb(gray.getSample(1, 0)))
    }
}
