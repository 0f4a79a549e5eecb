package app.image.tile

import image.pyramid.PixelSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TileComposerTest {

    @Test
    fun pyramidBlendKeepsEachTileColourAwayFromTheSeam() {
        // red covers x 0..159, blue x 96..255; each is opaque on its side of the seam at x = 128
        val red = ColorAlphaTile(160, 64, 0, 0)
        val blue = ColorAlphaTile(160, 64, 96, 0)
        for (y in 0 until 64) for (x in 0 until 160) {
            red.setPixel(x, y, RED, if (x < 128) 255 else 0)
            // x is local to the blue tile; x + 96 is its canvas column, so blue is opaque from
            // canvas x 128 on.
            blue.setPixel(x, y, BLUE, if (x + 96 >= 128) 255 else 0)
        }
        val out = TileComposer(arrayOf(red, blue), 0, ALL).compose(256, 64)
        // outside the overlap (x 96..159) each tile keeps its own colour exactly

        for (y in 0 until 64) {
            for (x in 0 until 96) assertEquals("x=$x y=$y", RED, out.getSample(x, y) and 0xFFFFFF)
            for (x in 160 until 256) assertEquals("x=$x y=$y", BLUE, out.getSample(x, y) and 0xFFFFFF)
        }
        val seam = out.getSample(128, 32)
        // Red and blue swap 0xC0 and 0x20 between their red and blue channels, so values strictly
        // between them in both channels show a mix.
        assertTrue("seam mixes both tiles", (seam shr 16 and 0xFF) in 0x31..0xBF && (seam and 0xFF) in 0x31..0xBF)
    }

    @Test
    fun aTileReachingPastTheCanvasKeepsItsRowsInPlace() {
        // the right tile is 64 wide but only 32 columns fit; its left half is red, its right half blue
        val left = ColorAlphaTile(64, 32, 0, 0)
        // Placed at x 64 on a 96-wide canvas, only its local columns 0..31 fit.
        val right = ColorAlphaTile(64, 32, 64, 0)
        for (y in 0 until 32) for (x in 0 until 64) {
            left.setPixel(x, y, BLUE, 255)
            right.setPixel(x, y, if (x < 32) RED else BLUE, 255)
        }
        val out = TileComposer(arrayOf(left, right), 1, ALL).compose(96, 32)
        // Canvas x 90 is local x 26 of the right tile, in its red half, so every row must read red
        // there.
        for (y in 0 until 32) assertEquals("y=$y", RED, out.getSample(90, y) and 0xFFFFFF)
    }

    companion object {
        private val ALL = object : PixelSelector {
            override fun accept(value: Int) = true
            override fun acceptNeighbor(value: Int) = true
            override fun acceptBorder(value: Int) = true
        }
        private const val RED = 0xC03020
        private const val BLUE = 0x2030C0
    }
}
