/*
 * Finds interest points in an integral image by building a stack of response grids, each holding
 * per-sample determinant and trace values for one filter size, and then scanning every consecutive
 * triple of grids for local maxima. A candidate must pass the threshold and edge test and beat all
 * 26 neighbours in x, y and scale. It is then refined by solving a 3x3 system with invert and
 * transform, and kept in a TreeMap keyed by response that is capped at maxIp entries.
 * buildResponseMapS must join all its coroutines before the scan reads the grids.
 */
package image.analyse.impl.surf

import image.analyse.api.Frame
import image.analyse.api.descriptor.InterestPoint
import image.analyse.api.extract.Analyzer
import image.analyse.impl.integral.IntegralImage
import java.util.TreeMap
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SURFDetector(
    octaves: Int = MAX_OCTAVES,
    private val threshold: Float = DEFAULT_THRESHOLD
) : Analyzer {
    /**
     * Clamped by init into 1..MAX_OCTAVES, so a value of 0 becomes 1 and a value of 7 becomes 5.
     */
    val octaves: Int

    init {
        // require throws IllegalArgumentException for a zero or negative threshold.
        require(threshold > 0 ) { "Threshold should be >0" }
        this.octaves = when {
            octaves < 1 -> 1
            octaves > MAX_OCTAVES -> MAX_OCTAVES
            else -> octaves
        }
    }

    /**
     * A frame that is not an IntegralImage fails here with ClassCastException.
     */
    override suspend fun analyse(frame: Frame): List<InterestPoint> = detectPoints(frame as IntegralImage)

    suspend fun detectPoints(image: IntegralImage): List<InterestPoint> {
        val responseGrids = buildResponseMapS(image)
        // Keys ascend, so firstKey is always the weakest kept point; a second point with exactly
        // the same response replaces the first.
        val points = TreeMap<Float, InterestPoint>()
        // Compared against candidates only once the map holds maxIp points; until then it just
        // tracks the smallest response inserted.
        var minRespVal = Float.MAX_VALUE

        val step = FloatArray(3)
        val hesMat = FloatArray(6)

        // The cap on kept points depends on the octave count: 1 octave allows 1024 points and 5
        // octaves allow 6656.
        val maxIp = FILTER_SIZES[octaves - 1]

        // The first and last grids are only ever neighbours, because a middle grid needs one grid
        // below and one above.
        for (i in 1 until responseGrids.size - 1) {
            val b = responseGrids[i - 1]
            val m = responseGrids[i]
            val t = responseGrids[i + 1]

            // This is the column ratio used to map a sample (j, k) of the coarsest grid t onto m
            // and b; if m has twice t's columns, mStep is 2 and k=5 reads m column 10.
            val mStep = m.cols / t.cols
            val bStep = b.cols / t.cols
            // Converts the interpolated scale offset n into a filter size further down.
            val sizeDiff = m.filterSize - b.filterSize


            // Border rows and columns are skipped so every ±1 neighbour index stays inside the
            // grids.
            for (j in 1 until t.rows - 1) {
                val mRow = j * mStep
                val mRowBottom = m.detGrid[mRow + mStep]
                val mRowTop = m.detGrid[mRow - mStep]

                val bRow = j * bStep

                cols@ for (k in 1 until t.cols - 1) {
                    val mCol = k * mStep

                    val responseVal = m.detGrid[mRow][mCol]
                    val traceVal = m.traceGrid[mRow][mCol]

                    // SURF is very sensitive to 'edges', reject candidate pixels whose trace is large relative to the response
                    val isCandidate = responseVal >= threshold &&
                            abs(traceVal) < EDGE_RATIO * responseVal &&
                            !(points.size >= maxIp && responseVal <= minRespVal)

                    // When the map is full, a response no larger than the weakest kept one is
                    // dropped before the costly neighbour test.
                    if (!isCandidate) continue


                    //using abbreviation B for bigger (bottom) map, M for map and T for top (smaller) map

                    //tile points need to be greater than all their 26(8+9+9) neighbors in the 3x3x3 neighborhood
                    for (row in j - 1..j + 1) {
                        for (col in k - 1..k + 1) {
                            // Any neighbour greater than or equal to the response rejects the
                            // candidate, so ties never survive; the centre of m is excluded
                            // because it is the candidate itself.
                            if (t.detGrid[row][col] >= responseVal ||
                                b.detGrid[row * bStep][col * bStep] >= responseVal ||
                                (row != j || col != k) && m.detGrid[row * mStep][col * mStep] >= responseVal
                            ) continue@cols
                        }
                    }

                    // interpolate the position of this extremum in x, y and scale from the surrounding derivatives
                    /*****************************************************
                     *
                     * Calculate 3D derivatives of the Hessian for X, Y and scale
                     * Array is organized like so:
                     *
                     *  [dxx, dxy, dxs]
                     *  [...]
                     *
                     */
                    step[0] = 0.5f * (m.detGrid[mRow][mCol + mStep] - m.detGrid[mRow][mCol - mStep])
                    // step holds the gradient (d/dx, d/dy, d/ds) from central differences.
                    step[1] = 0.5f * (mRowBottom[mCol] - mRowTop[mCol])
                    step[2] = 0.5f * (t.detGrid[j][k] - b.detGrid[bRow][bStep * k])
                    // hesMat is packed as the symmetric [dxx, dxy, dxs, dyy, dys, dss] layout that
                    // invert and transform expect.
                    hesMat[0] = m.detGrid[mRow][mCol + mStep] + m.detGrid[mRow][mCol - mStep] - 2 * m.detGrid[mRow][mCol]
                    hesMat[3] = mRowBottom[mCol] + mRowTop[mCol] - 2 * m.detGrid[mRow][mCol]
                    hesMat[5] = t.detGrid[j][k] + b.detGrid[bRow][bStep * k] - 2 * m.detGrid[mRow][mCol]
                    // This is the mixed x/y derivative, taken from the four diagonal neighbours in
                    // m.
                    hesMat[1] = 0.25f * (
                            m.detGrid[mRow + mStep][mCol + mStep] -
                                    m.detGrid[mRow + mStep][mCol - mStep] -
                                    m.detGrid[mRow - mStep][mCol + mStep] +
                                    m.detGrid[mRow - mStep][mCol - mStep]
                            )
                    // This is the mixed x/scale derivative, which differences t and b along
                    // columns.
                    hesMat[2] = 0.25f * (
                            t.detGrid[j][k + 1] - t.detGrid[j][k - 1] -
                                    b.detGrid[bRow][bStep * k + bStep] + b.detGrid[bRow][bStep * k - bStep]
                            )
                    // This is the mixed y/scale derivative, which differences t and b along rows.
                    hesMat[4] = 0.25f * (
                            t.detGrid[j + 1][k] - t.detGrid[j - 1][k] -
                                    b.detGrid[bRow + bStep][bStep * k] + b.detGrid[bRow - bStep][bStep * k]
                            )


                    // if inversion goes wrong or interpolation is ambiguous -> discard
                    if (!invert(hesMat)) continue
                    // After inversion, step becomes H⁻¹·g, and the sub-sample offset is its
                    // negation.
                    transform(hesMat, step)

                    val x = -step[0]
                    val y = -step[1]
                    val n = -step[2]
                    // An offset of 0.51 or more on any axis means the peak is not within about
                    // half a sample of this one, so it is discarded.
                    if (abs(x) >= MAX_OFFSET) continue
                    if (abs(y) >= MAX_OFFSET) continue
                    if (abs(n) >= MAX_OFFSET) continue

                    // actual position and size of the interpolated point
                    val xPos = ((k + x) * t.stride)
                    // Coordinates are scaled back to image pixels by t's stride; for example,
                    // j=10, y=0.2 and stride 4 give 40.8.
                    val yPos = ((j + y) * t.stride)
                    // For example, m=15, b=9 and n=0.5 give 0.1333·(15+3) ≈ 2.4.
                    val size = 0.1333f * (m.filterSize + n * sizeDiff)

                    // The sign of the trace is stored with the point.
                    val currIp = SURFInterestPoint(xPos, yPos, size, traceVal >= 0)
                    points[responseVal] = currIp

                    // Once the map exceeds the cap, the weakest point is evicted and the new
                    // weakest response becomes the pruning bound.
                    if (points.size > maxIp) {
                        points.remove(points.firstKey())
                        minRespVal = points.firstKey()
                    }
                    else if(responseVal < minRespVal) minRespVal = responseVal
                }
            }
        } // for build points

        // The points are returned in ascending order of response.
        return points.values.toList()
    }

    private suspend fun buildResponseMapS(image: IntegralImage): List<ResponseGrid> {
        // There are twelve slots: four for octave 1 and two each for octaves 2 to 5; slots for
        // octaves that were not requested stay null.
        val responseMap = arrayOfNulls<ResponseGrid>(12)

        // Each octave-1 grid is built in its own coroutine with sampling step 1.
        val job9 = GlobalScope.launch {
            responseMap[0] = ResponseGrid(image, 1, 9)
        }
        val job15 = GlobalScope.launch {
            responseMap[1] = ResponseGrid(image, 1, 15)
        }
        val job21 = GlobalScope.launch {
            responseMap[2] = ResponseGrid(image, 1, 21)
        }
        val job27 = GlobalScope.launch {
            responseMap[3] = ResponseGrid(image, 1, 27)
        }

        // The two octave-2 grids are built one after the other in a single coroutine with step 2.
        val jobOct2 = if (octaves >= 2) GlobalScope.launch {
            responseMap[4] = ResponseGrid(image, 2, 39)
            responseMap[5] = ResponseGrid(image, 2, 51)
        } else null

        // Octaves 3 to 5 all share one coroutine, and each octave doubles the step.
        val jobRemain = if (octaves >= 3) GlobalScope.launch {
                responseMap[6] = ResponseGrid(image, 4, 75)
                responseMap[7] = ResponseGrid(image, 4, 99)

            if (octaves >= 4) {
                responseMap[8] = ResponseGrid(image, 8, 147)
                responseMap[9] = ResponseGrid(image, 8, 195)
            }

            if (octaves >= 5) {
                responseMap[10] = ResponseGrid(image, 16, 291)
                responseMap[11] = ResponseGrid(image, 16, 387)
            }
        } else null

        // Every launched job must finish before the array is read, or some slots could still be
        // null.
        job9.join()
        job15.join()
        job21.join()
        job27.join()
        if (octaves >= 2) jobOct2!!.join()
        if (octaves >= 3) jobRemain!!.join()

        // grids of octaves that were not requested stay empty
        return responseMap.filterNotNull()
    }

    companion object {
        private const val MAX_OFFSET = 0.51f
        private const val KERNEL_SCALE = 10f
        /**
         * A candidate survives only if the magnitude of its trace is below 12.1 times its
         * response.
         */
        private const val EDGE_RATIO = 12.1f
        const val MAX_OCTAVES = 5
        const val DEFAULT_THRESHOLD = 800f
        /**
         * This is read only as the cap on kept points, indexed by octaves−1.
         */
        private val FILTER_SIZES = intArrayOf(1024, 2048, 3584, 5120, 6656)
        /**
         * Below this absolute determinant, the matrix is treated as singular.
         */
        private const val EPSILON = 1e-6f

        /**
         * Inverts in place a symmetric 3x3 matrix stored as [m00, m01, m02, m11, m12, m22].
         * Returns false if the matrix is singular.
         */
        fun invert(mat: FloatArray): Boolean {
            val a = mat[0]
            val b = mat[1]
            val c = mat[2]
            val d = mat[3]
            val e = mat[4]
            val f = mat[5]

            // These are the cofactors; because the matrix is symmetric, six of them give the whole
            // adjugate.
            val c00 = d * f - e * e
            val c01 = c * e - b * f
            val c02 = b * e - c * d
            val c11 = a * f - c * c
            val c12 = b * c - a * e
            val c22 = a * d - b * b

            // The determinant is expanded along the first row; the identity matrix gives det 1 and
            // stays unchanged.
            val det = a * c00 + b * c01 + c * c02
            if (abs(det) < EPSILON) return false

            mat[0] = c00 / det
            mat[1] = c01 / det
            mat[2] = c02 / det
            mat[3] = c11 / det
            mat[4] = c12 / det
            mat[5] = c22 / det
            return true
        }

        /**
         * Multiplies in place the vector by a symmetric 3x3 matrix stored as [m00, m01, m02, m11, m12, m22].
         */
        fun transform(mat: FloatArray, vec: FloatArray) {
            val x = vec[0]
            val y = vec[1]
            val z = vec[2]
            // Symmetry lets mat[1], mat[2] and mat[4] serve for both of their mirrored positions.
            vec[0] = mat[0] * x + mat[1] * y + mat[2] * z
            vec[1] = mat[1] * x + mat[3] * y + mat[4] * z
            vec[2] = mat[2] * x + mat[4] * y + mat[5] * z
        }
    }
}
