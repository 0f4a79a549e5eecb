package image.analyse.impl.surf

import image.analyse.api.Frame
import image.analyse.api.descriptor.InterestPoint
import image.analyse.api.descriptor.InterestPointDescriptor
import image.analyse.api.extract.DescriptorBuilder
import image.analyse.impl.descriptor.SimpleDescriptor
import image.analyse.impl.integral.IntegralImage
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * SURF descriptor: a square window of 20s turned to the point's orientation is split into 4x4
 * sub-regions of 5x5 samples; each sample is a Haar response of size 2s, rotated into the window
 * frame and weighted by a Gaussian (sigma 3.3s). Every sub-region gives the sums of du, dv and of
 * the response length, so the vector has 48 values; it is scaled to unit length. Returns null
 * when the window has no response (e.g. a flat area or a point outside the image).
 */
class DescriptorExtractor : DescriptorBuilder {

    override fun build(p: InterestPoint, orientation: Float, img: Frame): InterestPointDescriptor? {
        // Any frame that is not an IntegralImage throws ClassCastException here.
        val image = img as IntegralImage
        val s = p.scale
        val co = cos(orientation)
        val si = sin(orientation)
        val vector = FloatArray(SIZE)
        val grad = FloatArray(2)
        for (i in 0 until 20) for (j in 0 until 20) {
            // u and v run from -9.5 to 9.5 in steps of 1, so the 20 samples are centred on the
            // point.
            val u = i - 9.5f
            val v = j - 9.5f
            val x = p.x + (u * co - v * si) * s
            val y = p.y + (u * si + v * co) * s
            // Samples whose Haar box leaves the image are dropped, so points near the border get
            // partial sums.
            if (!DominantOrientation.fits(image, x, y, 2 * s)) continue
            image.computeGradient(x, y, 2 * s, grad)
            // u and v are in units of s, so sigma 3.3 here is 3.3s in pixels.
            val weight = exp(-(u * u + v * v) / (2 * 3.3f * 3.3f))
            val du = weight * (grad[0] * co + grad[1] * si)
            val dv = weight * (-grad[0] * si + grad[1] * co)
            // Row comes from j and column from i: i = 7, j = 12 gives ((2 * 4) + 1) * 3 = 27, the
            // first of that cell's three sums.
            val cell = ((j / 5) * 4 + i / 5) * 3
            vector[cell] += du
            vector[cell + 1] += dv
            vector[cell + 2] += sqrt(du * du + dv * dv)
        }
        var norm = 0f
        for (value in vector) norm += value * value
        if (norm <= 0f) return null
        norm = sqrt(norm)
        for (k in vector.indices) vector[k] /= norm
        // the third field of SimpleDescriptor carries the orientation
        return SimpleDescriptor(p, vector, orientation)
    }

    companion object {
        /** Descriptor length; the knn index of the matcher is built for it. */
        const val SIZE = 48
    }
}
