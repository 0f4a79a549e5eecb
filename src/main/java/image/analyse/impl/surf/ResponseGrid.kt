package image.analyse.impl.surf

import image.analyse.impl.integral.IntegralImage

/**
 * Box-filter approximation of the Hessian at one filter size, sampled every [stride] pixels:
 * cell [row][col] is centred on pixel (col * stride, row * stride). [detGrid] holds the Hessian
 * determinant Dxx*Dyy - (0.9*Dxy)^2 and [traceGrid] the trace Dxx+Dyy (its sign is the Laplacian
 * sign). Each derivative is normalised by the filter area and scaled by [LOBE_RATIO], so that it is a
 * difference of lobe means in the grey levels (0..255) of the image: the 9x9 filter gives exactly the
 * mean of its outer 3x5 lobes minus twice the mean of its middle one, and larger filters keep the same
 * scale, so responses of all sizes compare. The determinant is thus in squared grey levels, the unit
 * of the digest threshold (default 800, settings 100..10000). Cells whose filter does not fit in the
 * image stay 0.
 */
class ResponseGrid(image: IntegralImage, val stride: Int, val filterSize: Int) {
    /**
     * Integer division drops a partial last stride: width 101 with stride 2 gives 50 columns.
     */
    val rows: Int = image.height / stride
    val cols: Int = image.width / stride
    val detGrid: Array<FloatArray> = Array(rows) { FloatArray(cols) }
    val traceGrid: Array<FloatArray> = Array(rows) { FloatArray(cols) }

    init {
        // For filterSize 9: b = 4 and l = 3, so the dxx strip is 9 wide and 5 high.
        val b = (filterSize - 1) / 2         // half width of the filter
        val l = filterSize / 3               // lobe length
        // For size 9 this is (81 / 15) / 81 = 1 / 15, one over the 15 pixels of a lobe.
        val inverseArea = LOBE_RATIO / (filterSize * filterSize)
        for (row in 0 until rows) {
            val y = row * stride
            if (y - b < 0 || y + b >= image.height) continue
            for (col in 0 until cols) {
                val x = col * stride
                if (x - b < 0 || x + b >= image.width) continue
                // second derivative along x: three lobes +1 -2 +1 side by side, 2l-1 rows high
                val dxx = (box(image, x - b, y - l + 1, filterSize, 2 * l - 1) -
                        3 * box(image, x - l / 2, y - l + 1, l, 2 * l - 1)) * inverseArea
                // The whole strip counts the middle lobe once, so subtracting it three times
                // leaves weights +1 -2 +1; dyy is the same filter turned 90 degrees.
                val dyy = (box(image, x - l + 1, y - b, 2 * l - 1, filterSize) -
                        3 * box(image, x - l + 1, y - l / 2, 2 * l - 1, l)) * inverseArea
                // mixed derivative: four l x l quadrants around the centre
                val dxy = (box(image, x - l, y - l, l, l) + box(image, x + 1, y + 1, l, l) -
                        box(image, x + 1, y - l, l, l) - box(image, x - l, y + 1, l, l)) * inverseArea
                detGrid[row][col] = dxx * dyy - 0.81f * dxy * dxy
                traceGrid[row][col] = dxx + dyy
            }
        }
    }

    /** Sum of the w x h pixels whose top-left pixel is (x, y); areaSum spans x..x+w inclusive. */
    private fun box(image: IntegralImage, x: Int, y: Int, w: Int, h: Int): Float = image.areaSum(x, y, w - 1, h - 1)

    companion object {
        /** Area of the 9x9 filter over the area of one of its 3x5 second-derivative lobes. */
        const val LOBE_RATIO = 81f / 15f
    }
}
