/*
 * Holds one set of pages with their projections and borders, and caches a page image and a
 * thumbnail rendered by BlendJob behind soft references. In each suspend loader, an atomic flag
 * lets only one render of that kind run per instance, while other callers poll every 50 ms until
 * it clears. The request methods return a cached image at once or launch a load on an ImageLock
 * context and deliver its result through a callback. invalidate makes page loads re-render, and
 * close ends page render loops and page requests.
 */
package valsara.model.data

import geometry.projections.Projection
import geometry.shapes.Polygon
import geometry.shapes.Rectangle2
import java.awt.image.BufferedImage
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import valsara.blender.BlendJob
import valsara.blender.BlendModeSelector
import valsara.blender.ViewType
import valsara.image.ImageLock

class PageImageCache(
    private val images: ImageArray,
    private val transforms: Array<Projection>,
    private val borders: Array<Polygon>
) {
    /**
     * With no borders the bounds fall back to the unit rectangle at the origin; otherwise they
     * span all border polygons.
     */
    val bounds: Rectangle2 = if (borders.isEmpty()) Rectangle2(0.0, 0.0, 1.0, 1.0) else Polygon.boundsOf(*borders)

    /**
     * Ratio of the last page render, written after each BlendJob; it stays zero until the first
     * render finishes.
     */
    @Volatile
    var scale: Float = 0.0f
        private set

    /**
     * Starts true, but init sets it false for an empty image array, and only close changes it
     * afterwards.
     */
    @Volatile
    var isOpen: Boolean = true
        private set

    /**
     * Soft references let the GC drop images under memory pressure; a cleared reference reads as
     * null and forces a new render.
     */
    @Volatile
    private var pageImage: SoftReference<BufferedImage?> = SoftReference<BufferedImage?>(null)

    // thread safety;
    private val loading = AtomicBoolean(false)
    /**
     * Plays the same one-loader role as loading, but for thumbnails.
     */
    private val thumbnailLoading = AtomicBoolean(false)

    @Volatile
    private var thumbnailImage: SoftReference<BufferedImage?> = SoftReference<BufferedImage?>(null)

    /**
     * Set by invalidate, possibly during a render; loadPageImage then ignores the cached image and
     * repeats an in-flight render.
     */
    @Volatile
    private var invalidated: Boolean = false

    /**
     * Both checks throw IllegalStateException on a length mismatch, for example 3 images with 2
     * borders.
     */
    init {
        this.isOpen = this.images.size > 0
        check(this.transforms.size == this.images.size) { "Projection snapshot should have the same length as the file snapshot" }
        check(this.borders.size == this.images.size) { "Border snapshot should have the same length as the file snapshot" }
    }

    val pageCount: Int get() = this.images.size

    fun countVisible(): Int {
        return this.images.count { page: Picture -> page.isVisible }
    }

    fun getBorder(index: Int): Polygon = this.borders[index]

    /**
     * Returns a copy so callers cannot replace entries in the internal array.
     */
    fun getBorders(): Array<Polygon> = this.borders.copyOf()

    fun getTransform(index: Int): Projection = this.transforms[index]

    fun getPage(index: Int): Picture = this.images.get(index)

    fun indexOfPage(img: Picture): Int = this.images.indexOf(img)

    /**
     * Returns the cached page image while it is valid; otherwise one caller renders and the others
     * wait. Rendering repeats while the cache is open until a pass ends with no invalidation
     * during it. Here full selects ViewType.Map over ViewType.View.
     */
    suspend fun loadPageImage(
        imageOnly: Boolean,
        full: Boolean,
        canContinue: () -> Boolean
    ): BufferedImage? {
        val cached: BufferedImage? = this.pageImage.get()
        if (cached !== null && !this.invalidated) {
            return cached
        }
        // A load is already running, so this polls until it ends and returns whatever it stored,
        // which may be null.
        if (loading.getAndSet(true)) {
            while (loading.get()) {
                delay(50L)
            }
            return this.pageImage.get()
        }
        var result: BufferedImage? = null
        try {
            // If the cache is already closed, no render runs and null is returned.
            while (this.isOpen) {
                // Reset the invalidation before rendering again
                while (this.invalidated) {
                    // The flag is cleared on the Main dispatcher, and the inner loop repeats if
                    // invalidate sets it again meanwhile.
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        invalidated = false
                    }
                }
                val blend: BlendJob = BlendModeSelector.INSTANCE.createJob(
                    this@PageImageCache,
                    if (full) ViewType.Map else ViewType.View,
                    imageOnly
                )
                // The lambda handed to the blend combines the caller's canContinue with the
                // current invalidation flag.
                result = blend.run { canContinue() && !invalidated }
                this.scale = blend.ratio.toFloat()
                this.pageImage = SoftReference<BufferedImage?>(result)
                // An invalidation during the render means the stored image is stale, so the loop
                // renders again; otherwise it stops.
                if (!this.invalidated) {
                    break
                }
            }
        } finally {
            // Released on every exit path, a failed or cancelled render too; otherwise waiters
            // would poll forever.
            loading.set(false)
        }
        return result
    }

    /**
     * This is the non-suspending entry point: it returns null when closed, the cached image when
     * valid, and otherwise null now with the result later.
     */
    fun requestPageImage(
        imageOnly: Boolean,
        full: Boolean,
        canContinue: () -> Boolean,
        onView: (BufferedImage?) -> Unit
    ): BufferedImage? {
        if (!this.isOpen) {
            return null
        }
        val cached: BufferedImage? = this.pageImage.get()
        if (cached !== null && !this.invalidated) {
            return cached
        }
        // Returns null at once; the finished image, possibly null, reaches the caller only through
        // onView.
        GlobalScope.launch(imageLock) {
            onView(loadPageImage(imageOnly, full, canContinue))
        }
        return null
    }

    /**
     * Thumbnails ignore invalidation, so a cached one is returned until its soft reference is
     * cleared.
     */
    suspend fun loadThumbnail(): BufferedImage? {
        val cached: BufferedImage? = this.thumbnailImage.get()
        if (cached !== null) {
            return cached
        }
        if (thumbnailLoading.getAndSet(true)) {
            while (thumbnailLoading.get()) {
                delay(50L)
            }
            val second: BufferedImage? = this.thumbnailImage.get()
            // If the other loader left nothing, for example because its render failed, this starts
            // over recursively.
            return second ?: loadThumbnail()
        }
        val image: BufferedImage?
        try {
            val blend: BlendJob = BlendModeSelector.INSTANCE.createJob(
                this,
                ViewType.Thumbnail,
                false
            )
            // The lambda given to the thumbnail blend reads only isOpen, with no caller predicate.
            image = blend.run { isOpen }
            this.thumbnailImage = SoftReference<BufferedImage?>(image)
        } finally {
            // Released even when the render fails or is cancelled, so waiters do not wait forever.
            thumbnailLoading.set(false)
        }
        return image
    }

    /**
     * Unlike requestPageImage, this does not check isOpen, so a load on thumbnailLock starts even
     * for a closed cache.
     */
    fun requestThumbnail(
        onThumbnail: (BufferedImage?) -> Unit
    ): BufferedImage {
        val cached: BufferedImage? = this.thumbnailImage.get()
        if (cached !== null) {
            return cached
        }
        GlobalScope.launch(thumbnailLock) {
            onThumbnail(loadThumbnail())
        }
        // Callers get a placeholder now and the real thumbnail later through onThumbnail.
        return ViewType.Thumbnail.defaultImage()
    }

    /**
     * Marks the cached and in-flight page image stale, while thumbnails are unaffected.
     */
    fun invalidate() {
        this.invalidated = true
    }

    fun close() {
        this.isOpen = false
    }

    /**
     * Passing false clears the flag, which lets a stale cached page image be returned again.
     */
    fun setInvalidated(value: Boolean) {
        this.invalidated = value
    }

    companion object {
        /**
         * Reads the private flag of the given cache from outside the class.
         */
        @JvmStatic
        fun isInvalidated(cache: PageImageCache): Boolean = cache.invalidated

        // Shared contexts on which the background loads run
        private val imageLock = ImageLock()
        /**
         * Page loads and thumbnail loads run on separate contexts.
         */
        private val thumbnailLock = ImageLock()
    }
}
