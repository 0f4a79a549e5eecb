/*
 * Tests the SURF interest-point detector on synthetic pictures. A random texture and a copy with
 * its content moved by (8, 4) must give matching points with matching descriptors. A shared test
 * scene must give a plausible point count at the default threshold, and an all-black integral
 * image must sum to zero.
 */
package image.analyse.impl.surf

import app.image.view.SurfPageDetector
import image.analyse.api.descriptor.InterestPointDescriptor
import image.analyse.impl.integral.IntegralImage
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.Random
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import valsara.model.PanoramaModelTest

class SURFDetectorTest {

    /** Grey texture of random dark and bright squares; the content is moved by (shiftX, shiftY). */
    private fun texture(shiftX: Int, shiftY: Int): BufferedImage {
        val img = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY)
        val g = img.createGraphics()
        g.color = Color.GRAY
        g.fillRect(0, 0, SIZE, SIZE)
        // The fixed seed makes both textures draw the same squares, so the shifted copy differs
        // only by the offset.
        val rnd = Random(7)
        repeat(400) {
            val side = 3 + rnd.nextInt(10)
            g.color = if (rnd.nextBoolean()) Color.WHITE else Color.BLACK
            // Positions run from -20 to 255 before the shift, so squares also cross the top and
            // left borders.
            g.fillRect(rnd.nextInt(SIZE + 20) - 20 + shiftX, rnd.nextInt(SIZE + 20) - 20 + shiftY, side, side)
        }
        g.dispose()
        return img
    }

    private fun detect(img: BufferedImage) = runBlocking { SurfPageDetector(3, 800f).detect(IntegralImage(img, false)).toList() }

    @Test
    fun findsTheSamePointsAndDescriptorsOnAShiftedCopy() {
        val original = detect(texture(0, 0))
        val shifted = detect(texture(DX, DY))
        assertTrue("points found: ${original.size}", original.size >= 20)
        for (d in original) {
            assertEquals(DescriptorExtractor.SIZE, d.values.size)
            // Each descriptor has unit length: the squares of its values sum to 1.
            assertEquals(1.0, d.values.sumOf { (it * it).toDouble() }, 1e-4)
        }

        // Keeps points at least 40 pixels inside the frame and far enough from the right and
        // bottom that their shifted copies stay inside: x in 40..208, y in 40..212.
        val inner = original.filter { it.point.x in 40f..(SIZE - 40f - DX) && it.point.y in 40f..(SIZE - 40f - DY) }
        val found = inner.count { d ->
            shifted.any { e ->
                abs(e.point.x - d.point.x - DX) < 0.5f && abs(e.point.y - d.point.y - DY) < 0.5f &&
                        (e.point as SURFInterestPoint).isDarkBlob == (d.point as SURFInterestPoint).isDarkBlob &&
                        InterestPointDescriptor.DISTANCE.distance(d, e) < 0.05f
            }
        }
        // At least ten inner points are needed, and 90 % of them must be found again at the
        // shifted place with the same blob type and a descriptor distance under 0.05.
        assertTrue("found again $found of ${inner.size}", inner.size >= 10 && found >= 0.9 * inner.size)
    }

    @Test
    fun findsHundredsOfPointsAtTheDefaultThreshold() {
        // the shared 460x360 test scene of coloured discs, analysed as MatcherRunner does (5 octaves)
        val img = PanoramaModelTest.scene(460, 360, 3)
        val points = runBlocking { SURFDetector(5, SURFDetector.DEFAULT_THRESHOLD).detectPoints(IntegralImage(img, true)) }
        assertTrue("points found: ${points.size}", points.size in 200..2000)
    }

    @Test
    fun aBlackPictureNormalisesToZerosNotNaN() {
        val black = BufferedImage(32, 32, BufferedImage.TYPE_BYTE_GRAY)
        assertEquals(0f, IntegralImage(black, true).areaSum(2, 2, 8, 8), 0f)
    }

    companion object {
        private const val SIZE = 256
        private const val DX = 8
        private const val DY = 4
    }
}
