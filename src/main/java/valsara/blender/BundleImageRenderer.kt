/*
 * Sizes an output canvas from a page bundle's bounds and view type, keeps a filtered list of blend
 * regions, and renders the bundle into that canvas. Construction picks a target size, derives the
 * scale, canvas size and offsets, then collects the frames. run returns a placeholder when nothing
 * can be drawn, and otherwise dispatches by view type. Thumbnails are built here: each canvas
 * pixel is mapped back into bundle space, projected into every frame, and the frame colours are
 * blended with centre-weighted averaging before the page borders are traced on top; other modes
 * are left to subclasses.
 */
package valsara.blender

import app.image.convert.ImageConverter
import app.image.data.ImageDataFactory
import image.colormodel.ColorModel
import image.colormodel.internal.ResampleFilter
import java.awt.Color
import java.awt.Toolkit
import java.awt.image.BufferedImage
import javax.swing.UIManager
import kotlin.math.roundToInt
import geometry.shapes.Polygon
import org.slf4j.LoggerFactory
import valsara.model.data.PageImageCache
import valsara.conf.Options

/**
 * Subclasses supply createTile and the draft, preview and final renderers, while sizing, frame
 * filtering and thumbnail blending are shared here.
 */
abstract class BundleImageRenderer(
    val bundleAdjustmentBean: PageImageCache,
    val viewType: ViewType
) : BlendJob {

    val width: Int
    val height: Int
    /**
     * Canvas pixels per bundle unit, fixed at construction; ratio exposes it.
     */
    private val scale: Double
    /**
     * Equals -border.x * scale, so the left edge of the bundle bounds lands at canvas x 0; offsetY
     * does the same vertically.
     */
    val offsetX: Double
    val offsetY: Double

    /**
     * Filled last in init; createTile is called during construction, so properties initialised in
     * a subclass body are not yet set when it runs.
     */
    val visibleFrames: List<BlendRegion>

    override val ratio: Double get() = scale

    init {
        val border = bundleAdjustmentBean.bounds
        val (targetWidth, targetHeight) = when (viewType) {
            ViewType.Map, ViewType.View -> {
                // Map and View fit the screen but never exceed the bundle bounds, so they are not
                // enlarged.
                val ss = Toolkit.getDefaultToolkit().screenSize
                minOf(ss.getWidth().toDouble(), border.width) to
                        minOf(ss.getHeight().toDouble(), border.height)
            }
            ViewType.Panorama -> {
                val maxDim = when {
                    Options.isFullSizePanorama() -> minOf(border.width, border.height)
                    // A negative configured maximum falls back to the longest side of any single
                    // page.
                    Options.isMaxSizePanorama() -> Options.getPanoramaMaxSize().toDouble().let { if (it < 0) maxDimension() else it }
                    else -> throw Error("Non implemented Pano Size mode")
                }
                // Capped at 1 so a panorama is never upscaled: maxDim 2000 with bounds 8000x4000
                // gives 0.5 and a 4000x2000 target.
                val ratio = (maxDim / minOf(border.width, border.height)).coerceAtMost(1.0)
                border.width * ratio to border.height * ratio
            }
            ViewType.Thumbnail -> Options.getGroupThumbnailWidth().toDouble() to Options.getGroupThumbnailHeight().toDouble()
        }

        // Fits the bounds inside the target: bounds 500x1000 with target 400x400 give 0.8, height
        // 800 exceeds 400, so ratio becomes 0.8 * 400/800 = 0.4.
        var ratio = targetWidth / border.width
        if (border.height * ratio > targetHeight) ratio *= targetHeight / (border.height * ratio)

        scale = ratio
        // Also fails when the ratio is NaN, since NaN > 0 is false.
        check(scale > 0.0) { "Null scale!" }

        // The +1 before truncation adds a pixel of room: 1000 * 0.4 gives a width of 401.
        width = (1.0 + border.width * scale).toInt()
        height = (1.0 + border.height * scale).toInt()
        offsetX = -border.x * scale
        offsetY = -border.y * scale

        this.visibleFrames = collectVisibleFrames()
    }

    override suspend fun run(isActive: () -> Boolean): BufferedImage? {
        // A closed bundle or an empty frame list yields the view type's placeholder without
        // rendering.
        if (visibleFrames.isEmpty() || !bundleAdjustmentBean.isOpen) return viewType.placeholder()

        return when (viewType) {
            ViewType.Thumbnail -> renderThumbnail(isActive)
            ViewType.Map -> renderDraft(isActive) as BufferedImage?
            ViewType.View -> renderPreview(isActive) as BufferedImage?
            ViewType.Panorama -> renderFinal(isActive) as BufferedImage?
        }
    }

    suspend fun renderThumbnail(isActive: () -> Boolean): BufferedImage? {
        val buffer = buildBundleImage(ResampleFilter.None, isActive)
        return if (buffer != null) {
            val result = ImageConverter.toBufferedImage(ImageDataFactory.create(ColorModel.COLOR_ARGB, width, height, buffer))
            drawOutline(result)
            result
        } else ViewType.Thumbnail.placeholder()
    }

    protected abstract suspend fun renderDraft(isActive: () -> Boolean): Any?
    protected abstract suspend fun renderPreview(isActive: () -> Boolean): Any?
    protected abstract suspend fun renderFinal(isActive: () -> Boolean): Any?

    private fun maxDimension(): Double = (0 until bundleAdjustmentBean.pageCount).fold(0) { acc, i ->
        val page = bundleAdjustmentBean.getPage(i)
        val dim = page.width.coerceAtLeast(page.height)
        if (dim > acc) dim else acc
    }.toDouble()

    private fun collectVisibleFrames(): List<BlendRegion> {
        val pageCount = bundleAdjustmentBean.pageCount
        // Entries are set to null below to mark excluded pages, and vf counts the pages still
        // kept.
        val visibleBorders = bundleAdjustmentBean.getBorders() as Array<Polygon?>
        check(pageCount == visibleBorders.size) { "Incompatible data" }

        var vf = pageCount
        // Thumbnails ignore each page's own visibility flag.
        if (viewType != ViewType.Thumbnail) {
            for (i in 0 until pageCount) {
                if (!bundleAdjustmentBean.getPage(i).isVisible) {
                    visibleBorders[i] = null
                    vf--
                }
            }
        }
        for (i in 0 until pageCount) {
            // Null and valid borders skip to the next index, so only invalid ones are removed.
            visibleBorders[i]?.takeIf { !it.isValid() } ?: continue
            visibleBorders[i] = null
            vf--
        }
        // When one border contains another, the one with the lower index is kept and every later
        // contained one is dropped.
        for (i in 0 until pageCount) {
            val border = visibleBorders[i] ?: continue
            for (j in 0 until pageCount) {
                val cj = visibleBorders[j] ?: continue
                if (j != i && border.containsPolygon(cj)) {
                    visibleBorders[j] = null
                    vf--
                }
            }
        }

        // Create visible clips
        var acc = 0
        val frames = ArrayList<BlendRegion>(vf)
        for (i in 0 until pageCount) {
            if (visibleBorders[i] != null) {
                // Tags start at 1 and increase by one in page-index order over the kept pages.
                frames.add(createTile(i, (acc + 1).toByte()))
                acc++
            }
        }
        // Skipped when vf is 0, so an empty result passes.
        check(vf == 0 || frames.size == vf) { "Invalid count" }

        return frames
    }

    suspend fun buildBundleImage(resample: ResampleFilter, isActive: () -> Boolean): IntArray? {
        return try {
            val buffer = IntArray(height * width)
            val visibleFrameCount = bundleAdjustmentBean.countVisible()
            if (visibleFrameCount <= 0) return null
            // Progress and cancellation are checked on about two rows per visible frame: height
            // 401 with 2 frames gives yInc 100, so rows 0, 100, 200, 300 and 400. When the height
            // is below twice the count, yInc is 0 and null is returned.
            val yInc = height / (visibleFrameCount * 2)
            if (scale == 0.0 || yInc <= 0) return null
            var y = 0
            while (bundleAdjustmentBean.isOpen && y < height) {
                if (y % yInc == 0) progress++
                if (y % yInc == 0 && !isActive()) return null
                // Inverts the forward mapping canvas = bundle * scale + offset.
                val py = (y.toDouble() - offsetY) / scale
                var x = 0
                while (x < width) {
                    val px = (x.toDouble() - offsetX) / scale
                    var weightSum = 0.0
                    var rSum = 0.0
                    var gSum = 0.0
                    var bSum = 0.0
                    for (composite in visibleFrames) {
                        val img = composite.bundle
                        val iw = img.width
                        val ih = img.height
                        val imageData = img.loadImageData()
                        val pro = composite.bounds!!.project(px, py)

                        // Sampled before the bounds test, so frames that miss the point still
                        // receive the colour with its alpha cleared.
                        val argb = imageData.toArgb(resample.sample(pro.x, pro.y, imageData))
                        if (!(pro.x < 0 || pro.x >= iw || pro.y < 0 || pro.y >= ih)) {
                            // Set color
                            val fx = pro.x / iw
                            val fy = pro.y / ih

                            // Weight that peaks at the image center
                            val cf = -4 * (fx - fx * fx) * (-4 * (fy - fy * fy))
                            weightSum += cf
                            composite.putOpaque(x, y, -0x1000000 or argb)
                            rSum += cf * ((argb shr 16) and 0xFF)
                            gSum += cf * ((argb shr 8) and 0xFF)
                            bSum += cf * (argb and 0xFF)
                        } else {
                            composite.putTransparent(x, y, 0xFFFFFF and argb)
                        }
                    }
                    // A pixel covered by no frame stays fully transparent black.
                    val rgb: Int = if (weightSum == 0.0) 0 else {
                        // Clamps rounding overshoot to the 0..255 channel range.
                        val r = minOf(255, (rSum / weightSum).roundToInt())
                        val g = minOf(255, (gSum / weightSum).roundToInt())
                        val b = minOf(255, (bSum / weightSum).roundToInt())
                        -0x1000000 or ((r and 255) shl 16) or ((g and 255) shl 8) or (b and 255)
                    }
                    buffer[y * width + x] = rgb
                    x++
                }
                y++
            }
            buffer
        } catch (e: Exception) {
            // Any exception is logged and turned into null, which renderThumbnail replaces with
            // the placeholder.
            LoggerFactory.getLogger(javaClass).error("Error in buildBundleImage", e)
            null
        }
    }

    protected abstract fun createTile(index: Int, tag: Byte): BlendRegion

    private fun drawOutline(image: BufferedImage) {
        val size = visibleFrames.size
        val g2d = image.createGraphics()
        g2d.color = borderColor
        for (i in 0 until size) {
            // Reads the bundle's border for each index below the visible-frame count, in page
            // order.
            val projection = bundleAdjustmentBean.getBorder(i)
            val pointCount = projection.cornerCount()
            for (j in 0 until pointCount) {
                val p0 = projection.getCorner(j)
                // The modulo joins the last corner back to the first, closing the outline.
                val p1 = projection.getCorner((j + 1) % pointCount)
                // Forward mapping from bundle coordinates to canvas pixels, truncated toward zero.
                val x0 = (offsetX + p0.x * scale).toInt()
                val y0 = (offsetY + p0.y * scale).toInt()
                val x1 = (offsetX + p1.x * scale).toInt()
                val y1 = (offsetY + p1.y * scale).toInt()
                g2d.drawLine(x0, y0, x1, y1)
            }
        }
        g2d.dispose()
    }

    /** The progress text shown while rendering. */
    abstract fun statusText(): String

    /**
     * The job name is whatever status text the subclass reports.
     */
    override val name: String get() = statusText()

    /**
     * Incremented by buildBundleImage on each checkpoint row.
     */
    override var progress: Int = 0
        protected set

    fun getMapWidth(): Int = width

    fun getMapHeight(): Int = height

    fun getViewOffsetX(): Double = offsetX

    fun getViewOffsetY(): Double = offsetY

    /** The visible frames as the cut blender builds them. */
    @Suppress("UNCHECKED_CAST")
    fun getBlendBeans(): List<BlendBean> = visibleFrames as List<BlendBean>

    companion object {
        // Falls back to red when the UI defaults hold no Color under that key.
        private val borderColor: Color = UIManager.get("AppPictureBorderColor") as? Color ?: Color.RED
    }
}
