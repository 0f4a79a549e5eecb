/*
 * Checks contrast normalisation in two cases. A uniform picture in 8-bit grey and in RGB keeps its
 * value. A 16-bit grey picture whose samples span 1000 to 9000 has its brightest sample stretched
 * to 65535.
 */
package app.image.filter

import app.image.data.ImageDataFactory
import image.colormodel.ColorModel
import org.junit.Assert.assertEquals
import org.junit.Test

class ContrastNormalizerTest {

    @Test
    fun flatPicturesKeepTheirValueAndSixteenBitOnesStretchToTheFullRange() {
        for ((model, value) in listOf(ColorModel.GRAY8 to 0x60, ColorModel.COLOR_RGB to 0x606060)) {
            val flat = ImageDataFactory.create(3, 2, model)
            for (x in 0 until 3) for (y in 0 until 2) flat.setSample(x, y, value)
            ContrastNormalizer().normalize(flat)
            // The mask drops any bits above the 24 colour bits before comparing.
            assertEquals(model.toString(), value, flat.getSample(1, 1) and 0xFFFFFF)
        }
        val deep = ImageDataFactory.create(2, 1, ColorModel.GRAY16)
        deep.setSample(0, 0, 1000)
        deep.setSample(1, 0, 9000)
        ContrastNormalizer().normalize(deep)
        assertEquals(65535, deep.getSample(1, 0))
    }
}
