package image.analyse.impl.surf

import image.analyse.api.Frame
import image.analyse.api.descriptor.InterestPoint
import image.analyse.api.extract.OrientationExtractor
import image.analyse.impl.integral.IntegralImage
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.exp

/**
 * SURF orientation assignment: Haar wavelet responses of size 4s are taken on a grid of step s
 * within a radius of 6s, weighted by a Gaussian (sigma 2s); a window of pi/3 slides around the
 * circle, and every window whose summed response is a peak among its neighbours and at least
 * 80% of the strongest one gives an orientation (radians, in -pi..pi).
 */
class DominantOrientation : OrientationExtractor {

    override fun extract(p: InterestPoint, img: Frame): FloatArray {
        val image = img as IntegralImage
        val s = p.scale
        val angles = ArrayList<Float>()
        val dxs = ArrayList<Float>()
        val dys = ArrayList<Float>()
        val grad = FloatArray(2)
        for (i in -6..6) for (j in -6..6) {
            // The strict test keeps the radius under 6: (6, 0) with 36 is left out, (5, 3) with 34
            // is kept.
            if (i * i + j * j >= 36) continue
            val x = p.x + i * s
            val y = p.y + j * s
            if (!fits(image, x, y, 4 * s)) continue
            image.computeGradient(x, y, 4 * s, grad)
            // i and j are in units of s, and 8 = 2 * 2^2, so this is a Gaussian of sigma 2s.
            val weight = exp(-(i * i + j * j) / 8f)
            val dx = weight * grad[0]
            val dy = weight * grad[1]
            // Zero responses carry no direction; skipping them keeps atan2(0, 0) out of the
            // windows.
            if (dx == 0f && dy == 0f) continue
            dxs.add(dx)
            dys.add(dy)
            angles.add(atan2(dy, dx))
        }
        if (angles.isEmpty()) return FloatArray(0)

        val sumX = FloatArray(WINDOWS)
        val sumY = FloatArray(WINDOWS)
        val magnitude = FloatArray(WINDOWS)
        for (w in 0 until WINDOWS) {
            // Starts run from -pi to 41 * 0.15 - pi, about 3.01, so the 42 windows cover the whole
            // circle.
            val start = (w * WINDOW_STEP - PI).toFloat()
            for (k in angles.indices) {
                var diff = angles[k] - start
                // Angles and starts both lie within about -pi..pi, so one wrap by 2pi puts every
                // difference in 0..2pi.
                if (diff < 0) diff += TWO_PI
                if (diff < WINDOW_WIDTH) {
                    sumX[w] += dxs[k]
                    sumY[w] += dys[k]
                }
            }
            magnitude[w] = sumX[w] * sumX[w] + sumY[w] * sumY[w]
        }
        val best = magnitude.max()
        // Magnitudes are squares, so best is never negative; 0 means the responses of every window
        // cancel.
        if (best == 0f) return FloatArray(0)
        val result = ArrayList<Float>()
        // magnitudes are squared: 0.64 = 0.8^2
        peaks@ for (w in 0 until WINDOWS) {
            if (magnitude[w] < 0.64f * best) continue
            // a peak is the largest of the windows overlapping it by half or more (ties go to the first)
            for (n in 1..PEAK_SPAN) {
                if (magnitude[(w + WINDOWS - n) % WINDOWS] >= magnitude[w]) continue@peaks
                if (magnitude[(w + n) % WINDOWS] > magnitude[w]) continue@peaks
            }
            // The orientation is the direction of the summed vector, not the start of the window.
            result.add(atan2(sumY[w], sumX[w]))
        }
        return result.toFloatArray()
    }

    companion object {
        private const val WINDOWS = 42
        private const val PEAK_SPAN = 3
        private const val WINDOW_STEP = 0.15
        private const val WINDOW_WIDTH = (PI / 3).toFloat()
        private const val TWO_PI = (2 * PI).toFloat()

        /** True when the Haar box of the given size around (x, y) lies inside the integral image. */
        internal fun fits(image: IntegralImage, x: Float, y: Float, size: Float): Boolean {
            // IntegralImage.computeGradient samples at (x - 1, y - 1) +- size/2
            val h = size / 2
            // Example: size 4s with s = 2 gives h = 4, so x must be at least 5.
            return x - 1 - h >= 0 && y - 1 - h >= 0 && x - 1 + h <= image.width - 1 && y - 1 + h <= image.height - 1
        }
    }
}
