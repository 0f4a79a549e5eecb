/*
 * Builds a blended view from the visible frames: the first frame is resampled into a shared ARGB
 * pixel buffer, then each later frame is resampled and its overlap is resolved by an
 * OverlapBlender, which feathers level by level from its minDiff up to 254. Leftover points get
 * the frame's label byte, and the frame is then written on top. The label grid `mapper` is reset
 * before each later frame, checked after sampling, and must end with a count of zero. Map view
 * returns the colorized labels; other views compose the frames' images and mask them by label into
 * ABGR. Each stage returns the view type's empty result once bundleAdjustmentBean is closed.
 */
package valsara.blender

import app.bundles.ValsaraMessages
import app.image.convert.ImageConverter
import app.image.data.ImageDataFactory
import app.image.data.IntImageData
import app.image.tile.TileComposer
import image.colormodel.ColorModel
import image.colormodel.internal.ResampleFilter
import valsara.model.data.PageImageCache
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte

class EnhanceFloodBlender(
    bundleAdjustmentBean: PageImageCache,
    type: ViewType,
) : BundleImageRenderer(bundleAdjustmentBean, type) {

    companion object {
        /**
         * Label value that renderAbgr treats as "no frame here" and writes as fully transparent.
         */
        private const val ZERO_BYTE: Byte = 0
        private const val MINUS_ONE_BYTE: Byte = -1
        private const val SPLIT_DIVISOR = 5

        /**
         * Returned as the same array by getPalette, so every caller shares it.
         */
        private val PALETTE = intArrayOf(
            -15132340, -1710670, -15119335, -1723675, -11790055, -5052955, -8447719, -15079963,
            -1763047, -15093019, -1749991, -15080014, -1762996, -11737627, -5105383, -8395291,
            -11790004, -1710823, -15132187, -5053159, -11789851, -1723879, -15119131, -1710772,
            -15132238, -1710721, -15132289, -5053108, -8447515, -15080167, -1762843, -11737831,
            -5105179, -15080116, -1762894, -15093223, -1749787, -15106279, -1736731, -15093172,
            -1762945, -15080065, -5105332, -11737678, -5092327, -15106075, -1736935, -11750683,
            -1749940, -15093070, -1749889, -15093121, -1749838, -8395495, -5105230, -11737780,
            -5092123, -11750887, -5079067, -11776999, -5066011, -15119284, -1723726, -15106228,
            -1736782, -15119233, -1723828, -15119182, -5066215, -11776795, -5079271, -11763739,
            -1736884, -15106126, -1723777, -11789902, -8395444, -8447566, -5053057, -11789953,
            -5053006, -8447668, -8395342, -5105281, -11737729, -8447617, -8395393, -8434459,
            -8408551, -8421403, -11763943, -8408347, -8434663, -11750734, -5092276, -15106177,
            -1736833, -11776846, -5066164, -11776897, -5066113, -11763790, -8421607, -5092174,
            -11750836, -5079118, -11763892, -8408398, -8434612, -11750785, -5092225, -8408500,
            -8434510, -5079220, -8421454, -8421556, -8408449, -8434561, -5079169, -11763841,
        )

        /** The colours of the label map, one per frame label. */
        @JvmStatic
        fun getPalette(): IntArray = PALETTE

        /**
         * Gives outside code the private label grid, which enhanceFlood resets for each frame
         * after the first.
         */
        @JvmStatic
        fun getMapper(blender: EnhanceFloodBlender): LabelGrid = blender.mapper
    }

    /**
     * Progress text returned by statusText, set to "i / size" while frames are processed and
     * cleared before composition.
     */
    private var label: String = ""
    private val mapper = LabelGrid(this)

    override fun statusText(): String = label

    fun setLabel(value: String) {
        label = value
    }

    /**
     * Requires a non-thumbnail view and at least one visible frame, because index 0 is read
     * unguarded, and every visible frame must be a BlendBean or the cast throws.
     */
    protected suspend fun enhanceFlood(isActive: () -> Boolean): Any? {
        if (viewType == ViewType.Thumbnail) {
            throw IllegalStateException("Should not be for thumbnails")
        }
        val size = visibleFrames.size
        val pixels = IntArray(height * width)

        setLabel(ValsaraMessages.getMessage("GroupBlenderEnhanceFlood.CutImage") + " 1 / $size")
        if (!isActive()) return viewType.emptyResult()

        val first = visibleFrames[0] as BlendBean
        sampleTile(first)
        if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()
        first.writeProjected(pixels)
        if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()

        // A single frame is returned as is, before the Map check, so no label colouring or
        // composition happens in that case.
        if (size == 1) {
            return ImageConverter.toBufferedImage(
                ImageDataFactory.create(ColorModel.COLOR_ARGB, width, height, pixels)
            )
        }

        var i = 1
        while (bundleAdjustmentBean.isOpen && i < size) {
            setLabel(ValsaraMessages.getMessage("GroupBlenderEnhanceFlood.CutImage") + " ${i + 1} / $size")
            if (!isActive()) return viewType.emptyResult()

            val frame = visibleFrames[i] as BlendBean
            // Resetting before sampling gives each frame a fresh count of unmapped points for the
            // feathering loop below.
            mapper.reset()
            sampleTile(frame)
            mapper.checkConsistent()
            if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()

            // A new OverlapBlender per frame, so its minDiff is derived for this frame's overlap.
            val blender = OverlapBlender(this)
            blender.blendOverlap(frame, pixels)
            if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()

            // Cancellation is polled each time another fifth of the unmapped points is resolved
            val burst = maxOf(1, mapper.count / SPLIT_DIVISOR)
            // Example: 1000 unmapped points give burst 200 and a first poll once the count drops
            // below 800. With fewer than 10 points burst is 1, so each resolved point is polled.
            var threshold = mapper.count - burst
            // Feathering stops at level 255 or as soon as every point is mapped, whichever comes
            // first.
            var threshLevel = blender.minDiff
            while (bundleAdjustmentBean.isOpen && mapper.count > 0 && threshLevel < 255) {
                // One poll per burst crossed, so a large drop polls several times. Example: count
                // 1000, burst 200, threshold 800; after a pass leaves 550, it polls at 800 and 600
                // and stops with threshold 400.
                while (mapper.count < threshold) {
                    if (!isActive()) return viewType.emptyResult()
                    threshold -= burst
                }
                blender.featherThreshold(threshLevel, pixels)
                threshLevel += 1
            }
            if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()

            // Points that feathering never resolved are given this frame's label, i + 1, so the
            // second frame (i = 1) fills with 2 and 0 stays free for unlabelled.
            if (mapper.count != 0) {
                blender.fillRemaining((i + 1).toByte())
                if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()
            }
            // After filling, any unmapped point left is treated as a broken state rather than
            // rendered.
            if (mapper.count != 0) {
                throw IllegalStateException("Non mapped points: " + mapper.count)
            }
            // Written only after its overlap is resolved, so earlier frames' pixels are replaced
            // where this frame now owns them.
            frame.writeProjected(pixels)
            if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()

            i += 1
        }

        // Map view shows the final labels coloured in place of the blended image.
        if (viewType == ViewType.Map) {
            mapper.colorize(pixels)
            return ImageConverter.toBufferedImage(
                ImageDataFactory.create(ColorModel.COLOR_ARGB, width, height, pixels)
            )
        }

        setLabel("")
        val image = composeTiles(isActive)
        if (!bundleAdjustmentBean.isOpen) return viewType.emptyResult()
        return renderAbgr(image)
    }

    final override fun createTile(i: Int, label: Byte): BlendBean =
        BlendBean(this, i, label)

    override suspend fun renderDraft(isActive: () -> Boolean): Any? = enhanceFlood(isActive)

    override suspend fun renderPreview(isActive: () -> Boolean): Any? = enhanceFlood(isActive)

    override suspend fun renderFinal(isActive: () -> Boolean): Any? = enhanceFlood(isActive)

    /**
     * Maps each canvas pixel of the tile into frame coordinates by removing the offset and
     * dividing by ratio, then through tile.bounds, which must be non-null. Example: offsetX 10,
     * ratio 2, x 30 gives px 10.
     */
    protected suspend fun sampleTile(tile: BlendBean) {
        val filter = ResampleFilter.Bilinear
        val frame = tile.bundle
        val frameWidth = frame.width
        // Shadows the renderer's height here, so the bounds test below uses the frame's own
        // height.
        val height = frame.height
        val src = frame.loadImageData()

        val startX = tile.left
        val endX = startX + tile.width
        for (x in startX until endX) {
            val px = (x - offsetX) / ratio
            val startY = tile.top
            val endY = startY + tile.height
            for (y in startY until endY) {
                val py = (y - offsetY) / ratio
                val srcPoint = tile.bounds!!.project(px, py)
                // Sampled before the bounds test, so even outside points keep the filter's RGB.
                val argb = src.toArgb(filter.sample(srcPoint.x, srcPoint.y, src))

                // Half-open range: a point at exactly frameWidth counts as outside, and its alpha
                // becomes 0 while RGB is kept.
                if (srcPoint.x < 0 || srcPoint.x >= frameWidth || srcPoint.y < 0 || srcPoint.y >= height) {
                    tile.putTransparent(x, y, argb and 0xffffff)
                } else {
                    tile.putOpaque(x, y, 0xff000000.toInt() or argb)
                }
            }
        }
    }

    /**
     * Returns a 1×1 RGB placeholder when the bundle closes, either after the frame images are
     * built or before composition.
     */
    private fun composeTiles(isActive: () -> Boolean): IntImageData {
        val size = visibleFrames.size
        val frames = Array(size) { idx ->
            val frame = visibleFrames[idx] as BlendBean
            frame.createImage()
        }
        if (!bundleAdjustmentBean.isOpen) {
            return ImageDataFactory.create(1, 1, ColorModel.COLOR_RGB) as IntImageData
        }
        // The listener gets the frame count and isActive, so composition can report progress and
        // see cancellation.
        val composer = TileComposer(frames, 0, PyramidBlendListener(this, size, isActive))
        val composed = if (bundleAdjustmentBean.isOpen) {
            composer.compose(width, height)
        } else {
            ImageDataFactory.create(1, 1, ColorModel.COLOR_RGB) as IntImageData
        }
        return composed
    }

    // Writes ABGR bytes; pixels without a label stay fully transparent
    private fun renderAbgr(source: IntImageData): BufferedImage {
        val w = source.width
        val h = source.height
        val image = BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR)
        // Writes straight into the image's backing bytes. The mask index k must line up with the
        // source pixels, so both are assumed to be w × h.
        val buffer = (image.raster.dataBuffer as DataBufferByte).data
        val mask = mapper.labels
        val inputPixels = source.pixels

        var j = 0
        var k = 0
        for (y in 0 until h) {
            val base = y * w
            for (x in 0 until w) {
                if (mask[k++] == ZERO_BYTE) {
                    buffer[j++] = 0
                    buffer[j++] = 0
                    buffer[j++] = 0
                    buffer[j++] = 0
                } else {
                    // Example: argb 0xFF112233 becomes bytes 255, 0x33, 0x22, 0x11 in alpha, blue,
                    // green, red order.
                    val argb = inputPixels[base + x]
                    // Alpha is forced to 255 whatever the source alpha, so only the label mask
                    // decides transparency.
                    buffer[j++] = 255.toByte()
                    buffer[j++] = (argb and 0xff).toByte()
                    buffer[j++] = ((argb shr 8) and 0xff).toByte()
                    buffer[j++] = ((argb shr 16) and 0xff).toByte()
                }
            }
        }
        return image
    }
}
