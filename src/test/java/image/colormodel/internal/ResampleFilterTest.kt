/*
 * Checks bilinear and no-interpolation sampling on a 2x2 RGB picture and a 2x1 16-bit grey
 * picture, with the expected values worked out by hand.
 */
package image.colormodel.internal

import app.image.data.ImageDataFactory
import image.colormodel.ColorModel
import org.junit.Assert.assertEquals
import org.junit.Test

class ResampleFilterTest {

    @Test
    fun resamplesKnownPixels() {
        val rgb = ImageDataFactory.create(2, 2, ColorModel.COLOR_RGB)
        rgb.setSample(0, 0, 0x102030)
        rgb.setSample(1, 0, 0x305070)
        rgb.setSample(0, 1, 0x5090B0)
        rgb.setSample(1, 1, 0x70B0F0)
        // each channel is interpolated on its own
        assertEquals(0x406C90, ResampleFilter.Bilinear.sample(0.5, 0.5, rgb))
        assertEquals(0x182C40, ResampleFilter.Bilinear.sample(0.25, 0.0, rgb))
        assertEquals(0x305070, ResampleFilter.None.sample(0.6, 0.2, rgb))
        // positions outside the image read the border
        assertEquals(0x5090B0, ResampleFilter.Bilinear.sample(-3.0, 5.0, rgb))

        val gray16 = ImageDataFactory.create(2, 1, ColorModel.GRAY16)
        gray16.setSample(0, 0, 1000)
        gray16.setSample(1, 0, 50000)
        // Halfway between 1000 and 50000 gives 25500, so 16-bit samples keep their full range.
        assertEquals(25500, ResampleFilter.Bilinear.sample(0.5, 0.0, gray16))
    }
}
