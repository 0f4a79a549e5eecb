package valsara.model.data

import app.image.convert.ImageConverter
import app.image.data.ImageData
import geometry.projections.Projection
import geometry.shapes.Polygon
import image.analyse.api.DescriptorList
import java.awt.image.BufferedImage
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import temp.files.TempFiles
import valsara.conf.Options
import valsara.image.ImageUtils

/**
 * One image file with its state (detected, analysed, matched, removed), its SURF descriptors and
 * the size they were computed at, the group that owns it, its pin, selection and visible flags,
 * and a soft-cached image and thumbnail. Pictures are ordered and compared by file, so a working
 * copy equals its original.
 */
class Picture(var file: File) : Comparable<Picture> {
    /**
     * Detected becomes Analyzed in setImageSize. Analyzed becomes Matched in markMatched and goes
     * back in refresh. Removed is set only through setState.
     */
    @Volatile
    private var state: ImageState = ImageState.Detected

    @Volatile
    private var descriptors: DescriptorList? = null

    /** Size of the image the descriptors and projections refer to; 0 until analysed. */
    @Volatile
    var width: Int = defaultWidth()
        private set

    @Volatile
    var height: Int = defaultHeight()
        private set

    private val owner = AtomicReference<GroupBean?>(null)

    @Volatile
    private var pinned = false

    @Volatile
    private var selected = false

    @Volatile
    private var visible = true

    /**
     * The soft reference may be cleared by the collector; loadImage then reads the file again.
     */
    private val imageHolder = AtomicReference<SoftReference<ImageData>?>(null)

    @Volatile
    private var thumbnailRef = SoftReference<BufferedImage?>(null)

    /** Serial number in creation order; a copy keeps the number of its original. */
    var id: Long = serials.incrementAndGet()
        private set

    /**
     * Computed once, on the first read of time.
     */
    private val timestamp = lazy(ImageTimestamp(this))

    /** The date the image was taken (Exif, else the file date), in milliseconds. */
    val time: Long
        get() = timestamp.value as Long

    /** A working copy: same file, descriptors, size and flags, but no group. */
    constructor(other: Picture) : this(other.file) {
        id = other.id
        // A copy has no group, so Matched drops back to Analyzed and the copy can be matched
        // again.
        state = if (other.state == ImageState.Matched) ImageState.Analyzed else other.state
        // The descriptor list is shared with the original, not copied.
        descriptors = other.descriptors
        width = other.width
        height = other.height
        pinned = other.pinned
        selected = other.selected
        visible = other.visible
    }

    override fun compareTo(other: Picture): Int = compareWith(other)

    fun compareWith(other: Picture): Int = file.compareTo(other.file)

    /**
     * Keep file unchanged while the picture sits in a hash or sorted collection. Equality, hash
     * and order all derive from it.
     */
    override fun equals(other: Any?): Boolean = other is Picture && file == other.file

    override fun hashCode(): Int = file.hashCode()

    override fun toString(): String = file.path

    fun getDescriptors(): DescriptorList? = descriptors

    /** The image rectangle mapped by projection; corners 0 and 2, and 1 and 3, are opposite. */
    fun getBorder(projection: Projection): Polygon {
        val w = width.toDouble()
        val h = height.toDouble()
        // Corners run (0,0), (w,0), (w,h), (0,h). Before analysis w and h are 0, so all four are
        // the same point.
        return Polygon(projection.project(0.0, 0.0), projection.project(w, 0.0), projection.project(w, h), projection.project(0.0, h))
    }

    /** Stores the descriptors found on an image of w x h pixels; the picture is then analysed. */
    fun setImageSize(list: DescriptorList, w: Int, h: Int) {
        // The cached image was read at the old size, so it is dropped when the size changes.
        if (w != width || h != height) imageHolder.set(null)
        descriptors = list
        width = w
        height = h
        // Only Detected moves on; a Matched or Removed picture keeps its state.
        if (state == ImageState.Detected) state = ImageState.Analyzed
    }

    /** Analysed, with a usable size, and not removed. */
    fun isValid(): Boolean = state != ImageState.Removed && descriptors != null && width > 0 && height > 0

    /** The digest ran on it. */
    fun hasFirstCheckPassed(): Boolean = state == ImageState.Analyzed || state == ImageState.Matched

    /** It matched another picture. */
    fun hasSecondCheckPassed(): Boolean = state == ImageState.Matched

    fun isRemoved(): Boolean = state == ImageState.Removed

    fun markMatched() {
        if (state == ImageState.Analyzed) state = ImageState.Matched
    }

    /** Makes a detached picture available to the matcher again. */
    fun refresh() {
        if (state == ImageState.Matched) state = ImageState.Analyzed
    }

    /** Frees the descriptors and the cached image of a picture dropped from the run. */
    fun release() {
        descriptors = null
        imageHolder.set(null)
    }

    /** Frees everything cached; the picture is no longer drawn. */
    fun close() {
        visible = false
        imageHolder.set(null)
        thumbnailRef = SoftReference(null)
    }

    /** No descriptors, so it cannot join a group. */
    val isEmpty: Boolean
        get() = descriptors == null

    val group: GroupBean?
        get() = owner.get()

    fun getOwner(): GroupBean? = owner.get()

    /**
     * Sets the group to newOwner only if it is expectedOwner now. A removed picture joins no
     * group.
     */
    fun remove(newOwner: GroupBean?, expectedOwner: GroupBean?): Boolean {
        if (newOwner != null && isRemoved()) return false
        // compareAndSet compares by reference, so expectedOwner must be the same group object.
        // Leaving, with newOwner null, is allowed even when removed.
        return owner.compareAndSet(expectedOwner, newOwner)
    }

    fun leaveGroup() {
        owner.set(null)
        // The group is cleared without checking which group held the picture.
        refresh()
    }

    /** Takes the picture out of its group, then marks it removed; runs in the background. */
    fun remove() {
        // Returns at once; the group removal runs before the removed state is set.
        GlobalScope.launch {
            val g = group
            if (g != null) ImageBeanRemoveJob(this@Picture, g)()
            ImageBeanRemovedStateJob(this@Picture)()
        }
    }

    fun isPinned(): Boolean = pinned

    fun setPinned(value: Boolean) {
        pinned = value
    }

    fun isSelected(): Boolean = selected

    fun setSelected(value: Boolean) {
        selected = value
    }

    val isVisible: Boolean
        get() = visible && !isRemoved()

    fun isEnabled(): Boolean = !isRemoved()

    /** A page drawn when its group is blended. */
    fun isLeaf(): Boolean = isVisible

    fun isLinked(): Boolean = group != null

    /**
     * The image at the analysed size (the file's own size before analysis), soft-cached. A file
     * that cannot be read any more is reported with "RemoveImage" and null is returned.
     */
    suspend fun loadImage(): ImageData? {
        imageHolder.get()?.get()?.let { return it }
        val image = withContext(Dispatchers.IO) {
            // Reads at the analysed size so pixel positions match the descriptors; before
            // analysis, at the file's own size.
            if (width > 0 && height > 0) ImageUtils.readScaledImage(file, width, height, true)
            else ImageUtils.readImage(file, true)
        }
        if (image == null) {
            // The event is fired on the main dispatcher.
            withContext(Dispatchers.Main) { fireRemoveImage() }
            return null
        }
        val data = ImageConverter.toImageData(image)
        // Concurrent callers may each read the file; the last one stored wins.
        imageHolder.set(SoftReference(data))
        return data
    }

    suspend fun loadImageData(): ImageData =
        loadImage() ?: throw IllegalStateException("Cannot read image $file")

    /**
     * The thumbnail, from memory, from the disk cache under the temporary directory, or read
     * from the file and stored there. An unreadable file is reported with "RemoveImage".
     */
    suspend fun loadThumbnail(): BufferedImage? {
        thumbnailRef.get()?.let { return it }
        val thumb = withContext(Dispatchers.IO) {
            val cached = thumbnailFile()
            // An unreadable cache file counts as missing, and is rewritten from the source.
            val fromCache = if (cached.isFile) try { ImageIO.read(cached) } catch (e: Exception) { null } else null
            fromCache ?: ImageUtils.readScaledImage(file, Options.getImageThumbnailWidth(), Options.getImageThumbnailHeight(), true)?.also {
                try {
                    // A failure to create the folder or write the cache is only logged; the
                    // thumbnail is still returned.
                    cached.parentFile.mkdirs()
                    ImageIO.write(it, "png", cached)
                } catch (e: Exception) {
                    logger.debug("Cannot cache thumbnail of $file", e)
                }
            }
        }
        if (thumb == null) {
            withContext(Dispatchers.Main) { fireRemoveImage() }
            return null
        }
        thumbnailRef = SoftReference(thumb)
        return thumb
    }

    /**
     * Returns the thumbnail at once if it is cached, else a blank one; the loaded thumbnail is
     * then handed to onLoaded on the Swing thread.
     */
    fun getThumbnail(onLoaded: (BufferedImage) -> Unit): BufferedImage {
        thumbnailRef.get()?.let { return it }
        GlobalScope.launch { thumbnailOrDefault { if (it != null) onLoaded(it) } }
        // Always the same shared blank object, so callers can tell it from a loaded thumbnail by
        // identity.
        return blankThumbnail
    }

    private fun thumbnailFile(): File {
        val dir = StorageDirectories.parentDirectoryOf(storage, file.absoluteFile)
        // The cache is named after the source file plus ".png", in a folder derived from its
        // absolute path under the temporary directory.
        return File(File(TempFiles.getTempDirectory(), dir), file.name + ".png")
    }

    companion object {
        private val logger = LoggerFactory.getLogger(Picture::class.java)
        private val serials = AtomicLong(0)
        private val storage = StorageDirectories(null)

        private val blankThumbnail: BufferedImage by lazy {
            BufferedImage(Options.getImageThumbnailWidth(), Options.getImageThumbnailHeight(), BufferedImage.TYPE_INT_ARGB)
        }

        /**
         * 0 marks a picture not yet analysed; isValid rejects it.
         */
        fun defaultWidth(): Int = 0

        fun defaultHeight(): Int = 0

        /**
         * Sets any state directly, skipping the checks in markMatched, refresh and setImageSize.
         */
        fun setState(picture: Picture, state: ImageState) {
            picture.state = state
        }

        fun getImageHolder(picture: Picture): AtomicReference<SoftReference<ImageData>?> = picture.imageHolder

        fun setWidth(picture: Picture, width: Int) {
            picture.width = width
        }

        fun setHeight(picture: Picture, height: Int) {
            picture.height = height
        }
    }
}
