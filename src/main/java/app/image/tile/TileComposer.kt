/*
 * Blends several color tiles, each with its own alpha mask, into one canvas. It builds a Gaussian
 * pyramid of color and of alpha for every tile, then fills the output pyramid from its coarsest
 * level down to level 0. The constructor fixes the level count once from the tiles, and
 * buildLevels uses that count for every pyramid it creates. At each level, blendLevel adds
 * alpha-weighted color from every tile into shared accumulators and divides by the summed alpha.
 * Each tile's collapsed alpha is kept between levels, so levels must be blended coarse to fine,
 * with a PixelSelector consulted after each tile and level.
 */
package app.image.tile

import app.image.data.ByteGrayImageData
import app.image.data.ClampUtils
import app.image.data.ImageData
import app.image.data.IntImageData
import image.pyramid.PixelSelector
import app.scale.GaussianPyramid
import kotlin.math.max
import kotlin.math.min

/**
 * Blend tiles into a big image level by level over Gaussian pyramids.
 * Notes about blending algorithm:
 * 1) Each color channel is weighted by the tile alpha and divided by the alpha sum.
 * 2) If all alphas are equal to zero the output pixel is set to GRAY 0x7F, 0x7F, 0x7F.
 * 3) The alpha of a level is derived from the alpha of the level above it.
 */
class TileComposer(
    private val tiles: Array<ColorAlphaTile>,
    maxLevel: Int,
    private val listener: PixelSelector
) {

    /**
     * Number of pyramid levels used for every color, alpha and output pyramid, fixed once in the
     * constructor.
     */
    private val levels: Int

    init {
        if (maxLevel < 0)
            throw IllegalArgumentException("Max level should be >1")

        if (tiles.size < 2)
            throw IllegalArgumentException("At least two tiles are needed")

        // Starts at 255 and drops to the smallest count that minLevels reports over all tiles, so
        // every tile can supply each level.
        var minAvailableLevels = 255
        for (tile in tiles) {
            val tileMaxLevels = GaussianPyramid.factory.minLevels(
                tile.width,
                tile.offsetX,
                tile.height,
                tile.offsetY
            )
            if (tileMaxLevels < minAvailableLevels)
                minAvailableLevels = tileMaxLevels
        }

        // Zero, or a request above what the tiles allow, selects the tile minimum: with tile
        // minimums 6 and 4, maxLevel 0 or 7 gives 4, while maxLevel 3 gives 3.
        levels = if (maxLevel == 0 || maxLevel > minAvailableLevels)
            minAvailableLevels
        else
            maxLevel
    }
    /**
     * @return merged image
     */
    fun compose(width: Int, height: Int): IntImageData {
        // The cast relies on buildLevel returning IntImageData for this pyramid.
        val gp = buildLevels(width, height)
        return gp.buildLevel() as IntImageData
    }

    /**
     * Builds the blended pyramid level by level.
     * Returns early when the listener rejects a tile.
     */
    fun buildLevels(width: Int, height: Int): GaussianPyramid {
        val outputPyramid = GaussianPyramid(width, height, levels)

        // BUILD COLOR PYRAMIDS
        val tileCount = tiles.size
        val colorPyramids = arrayOfNulls<GaussianPyramid>(tileCount)
        for (i in 0..<tileCount) {
            val tile = tiles[i]
            colorPyramids[i] = GaussianPyramid(
                tile.colorImage,
                levels,
                tile.offsetX,
                tile.offsetY
            )
            // A false answer returns the output pyramid before any level has been blended.
            if (!listener.accept(i))
                return outputPyramid
        }

        // BUILD ALPHA PYRAMIDS
        val alphaPyramids = arrayOfNulls<GaussianPyramid>(tileCount)
        for (i in 0..<tileCount) {
            val tile = tiles[i]
            alphaPyramids[i] = GaussianPyramid(
                tile.alphaImage,
                levels,
                tile.offsetX,
                tile.offsetY
            )
            if (!listener.acceptNeighbor(i))
                return outputPyramid
        }

        // BLEND COLOR PYRAMID LEVEL BY LEVEL
        val alphaLevels = arrayOfNulls<ImageData>(tileCount)
        // Coarsest level first, because each level's alpha is collapsed from the alpha kept for
        // the level above it.
        for (level in levels - 1 downTo 0) {
            blendLevel(
                outputPyramid,
                colorPyramids,
                alphaPyramids,
                alphaLevels,
                level
            )
            // The listener's answer here does not stop blending.
            listener.acceptBorder(level)
        }
        return outputPyramid
    }

    private fun blendLevel(
        outputPyramid: GaussianPyramid,
        colorPyramids: Array<GaussianPyramid?>,
        alphaPyramid: Array<GaussianPyramid?>,
        alphaLevels: Array<ImageData?>,
        level: Int
    ) {
        val tileCount = colorPyramids.size

        val blendedTileLevel = outputPyramid.getLevel(level) as IntImageData
        val width = blendedTileLevel.width
        val height = blendedTileLevel.height

        // Initialize accumulate buffers
        val alphaSum = Array(height) { IntArray(width) }
        val redSum = Array(height) { IntArray(width) }
        val greenSum = Array(height) { IntArray(width) }
        val blueSum = Array(height) { IntArray(width) }

        for (i in 0..<tileCount) {
            val colorLevel = colorPyramids[i]!!.getLevel(level) as IntImageData
            // Collapse higher level into the current
            val alphaAligned = alphaPyramid[i]!!.collapseLevel(alphaLevels[i], level + 1) as ByteGrayImageData
            // Kept so that the next, finer level passes it back to collapseLevel together with
            // level + 1.
            alphaLevels[i] = alphaAligned

            // The values from getWidth and getHeight at this level are taken as the tile's
            // position on the canvas and may be negative.
            val offsetX = colorPyramids[i]!!.getWidth(level)
            val offsetY = colorPyramids[i]!!.getHeight(level)

            val scanlineWidth = colorLevel.width
            val scanlineHeight = colorLevel.height

            // Intersection
            val xFrom = max(0, -offsetX)
            val yFrom = max(0, -offsetY)
            // Clips the tile to the canvas: with an offset of -3, a tile 8 wide and a canvas 10
            // wide, tile columns 3 through 7 land on canvas columns 0 through 4.
            val xUntil = min(scanlineWidth, width - offsetX)
            val yUntil = min(scanlineHeight, height - offsetY)

            val externalAlpha = alphaAligned.pixels
            val externalColor = colorLevel.pixels

            var x: Int
            var y: Int
            var externalIndex = 0
            var internalIndex = 0
            y = yFrom
            while (y < yUntil) {
                val externalY = y + offsetY
                val scanlineAlphaSum = alphaSum[externalY]
                val scanlineRedSum = redSum[externalY]
                val scanlineGreenSum = greenSum[externalY]
                val scanlineBlueSum = blueSum[externalY]
                // Each row of the tile starts at its own index, past the columns cut off the canvas.
                externalIndex = y * scanlineWidth + xFrom
                // Alpha and color share one index, so the alpha image must have the same row width
                // as the color level.
                internalIndex = externalIndex
                x = xFrom
                while (x < xUntil) {
                    val externalX = x + offsetX

                    // Masking turns the signed byte into 0..255.
                    val alpha = externalAlpha[internalIndex++].toInt() and 0xFF
                    scanlineAlphaSum[externalX] += alpha

                    val rgb = externalColor[externalIndex++]
                    // Each product is at most 255 * 255, and the products from all tiles are
                    // summed into an Int.
                    scanlineRedSum[externalX] += alpha * ((rgb shr 16) and 0xFF)
                    scanlineGreenSum[externalX] += alpha * ((rgb shr 8) and 0xFF)
                    scanlineBlueSum[externalX] += alpha * (rgb and 0xFF)
                    x++
                }
                y++
            }
        }

        // Normalize accumulated data to the output level
        val colorOutput = blendedTileLevel.pixels
        var i = 0
        var y = 0
        while (y < height) {
            val scanlineAlphaSum = alphaSum[y]
            val scanlineRedSum = redSum[y]
            val scanlineGreenSum = greenSum[y]
            val scanlineBlueSum = blueSum[y]
            var x = 0
            while (x < width) {
                val alphaTotal = scanlineAlphaSum[x]
                if (alphaTotal > 0) {
                    // Integer division truncates: alphas 255 and 85 with reds 200 and 100 give
                    // 59500 / 340 = 175.
                    val r = ClampUtils.clampInt(scanlineRedSum[x] / alphaTotal, 0, 0xFF)
                    val g = ClampUtils.clampInt(scanlineGreenSum[x] / alphaTotal, 0, 0xFF)
                    val b = ClampUtils.clampInt(scanlineBlueSum[x] / alphaTotal, 0, 0xFF)
                    // Channels are packed with no alpha byte and written in row-major order
                    // through i.
                    colorOutput[i++] = r.shl(16) or g.shl(8) or b
                } else
                    colorOutput[i++] = 0x7F7F7F
                ++x
            }
            ++y
        }
    }
}
