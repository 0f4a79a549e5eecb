package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams
import java.awt.image.BufferedImage
import java.io.File
import java.lang.ref.SoftReference
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import valsara.SwingThreadChecks
import valsara.conf.Options
import valsara.blender.BlendModeSelector
import valsara.blender.ViewType

class GroupBean: Iterable<Picture> {
    // Serial number for toString(), starts from 1
    private val serial: Int = counter.incrementAndGet()

    private val tree: GroupSet

    @Volatile
    var dirty: Boolean = false

    // Backing field, written directly by the constructors
    @Volatile
    private var selectedValue: Boolean = Options.isFeatherBlending()

    var selected: Boolean
        get() = selectedValue
        set(value) {
            SwingThreadChecks.assertOnSwingThread()
            if (selectedValue == value) return
            selectedValue = value

            notifyChanged()
        }

    // Backing field, written directly by the constructors
    @Volatile
    private var frozenValue: Boolean = false

    var frozen: Boolean
        get() = frozenValue
        set(value) {
            SwingThreadChecks.assertOnSwingThread()
            if (frozenValue == value) return
            frozenValue = value

            // Freezing changes how the bundle is built, so the old snapshot is closed and replaced
            // rather than just invalidated.
            refreshSnapshot()
        }

    @Volatile
    var expanded: Boolean = false
        set(value) {
            // Skipping equal values avoids firing a change event when nothing changed.
            if (field == value) return
            field = value

            notifyChanged()
        }

    @Volatile
    var score: Float = 1f
        private set

    /**
     * This is a snapshot that is potentially open, invalid or stale (outdated)
     */
    @Volatile
    private var snapshot = BundleAdjustmentBuilder.getEmptyAdjustment()
    private val rendering = AtomicBoolean(false)

    // Counts refreshSnapshot calls, so a bundle built from older matches is not published.
    @Volatile
    private var refreshes = 0

    @Volatile
    private var thumbnailRef = SoftReference<BufferedImage?>(null)

    // The root node of the group.
    val root: Picture
        get() = tree.firstImage()

    val name: String
        get() {
            // Make a name
            var name = tree.firstImage().file.path
            // Cuts the extension only: a dot in a directory name or a leading dot is kept.
            val idx = name.lastIndexOf('.')
            if (idx > name.lastIndexOf(File.separatorChar) + 1) name = name.substring(0, idx)
            return name
        }

    // Total number of nodes in the group.
    val count: Int
        get() = tree.imageCount()

    fun getNodes(): Array<Picture> {
        return tree.images()
    }

    // How deep the tree goes
    val depth: Int
        get() = tree.depth()

    val matches: Array<ImageMatch>
        get() = tree.matches()

    // The number of leaf nodes in the group
    fun countLeaves(): Int {
        var ct = 0
        for (img in tree.images()) if (img.isLeaf()) ct++
        return ct
    }

    // The number of linked nodes in the group
    fun countLinked(): Int {
        var len = 0
        for (img in tree.images()) if (img.isLinked()) len++
        return len
    }

    // Weight based on the leaf count and the selection state.
    val weight: Int
        get() = BlendModeSelector.INSTANCE.blendValue(countLeaves(), selected)

    override operator fun iterator(): Iterator<Picture> {
        return tree.groupIterator()
    }

    fun bundle(onBundle: suspend (PageImageCache) -> Unit): PageImageCache {
        var current = snapshot
        if (!current.isOpen) {
            // Don't wait for a bundle, continue working and notify the
            // consumer when the bundle is ready.
            GlobalScope.launch {
                // Reassigning current inside the coroutine does not change the value already
                // returned; the caller only sees the loaded bundle through onBundle.
                current = ensureLoaded()
                onBundle(current)
            }
        }
        // Returns the existing snapshot immediately, which may be closed or empty until the
        // background load completes.
        return current
    }

    // Fetch a thumbnail and return synchronously
    fun thumbnail(onThumbnail: (BufferedImage) -> Unit): BufferedImage {
        SwingThreadChecks.assertOnSwingThread()

        val current = bundle { cache ->
            val image = cache.requestThumbnail { if (it != null) onThumbnail(it) }
            thumbnailRef = SoftReference(image)
        }
        // An open snapshot can answer at once; otherwise the last thumbnail held by the soft
        // reference is shown, or the placeholder if the garbage collector has cleared it.
        if (current.isOpen) {
            // Pass a consumer that does nothing
            return current.requestThumbnail { }
        } else {
            // Fall back to the cached thumbnail or the placeholder
            return thumbnailRef.get() ?: ViewType.Thumbnail.placeholder()
        }
    }

    @Throws(Throwable::class)
    fun rescan() {
        SwingThreadChecks.assertOnSwingThread()
        check(!copy) { "Cannot rescan a working copy of a group" }

        tree.removeGroup()
    }

    fun refresh() {
        GlobalScope.launch {
            recalculateScore()
            runUpdate()
        }
    }

    suspend fun ensureLoaded(): PageImageCache {
        // Always use a reference, never a lock
        val ref = snapshot
        if (ref.isOpen) {
            // If this is an open cache it could be stale.
            return ref
        } else if (!rendering.getAndSet(true)) {
            // Only the caller that flips rendering from false to true builds the bundle;
            // concurrent callers take the polling branch below, so at most one adjust runs at a
            // time.
            try {
                val seen = refreshes
                val cache = BundleAdjustmentBuilder.adjust(tree.matches(), frozen)
                // The snapshot is published on the main dispatcher so it is swapped on the same
                // thread that invalidates and closes it in notifyChanged and refreshSnapshot.
                withContext(Dispatchers.Main) {
                    // Built from matches that changed meanwhile: dropped, the next caller builds anew.
                    if (seen == refreshes) snapshot = cache else cache.close()
                }
                return cache
            } finally {
                // Reset even when adjust throws or the caller is cancelled, so later callers do not
                // poll forever in the branch below.
                rendering.getAndSet(false)
            }
        } else {
            // Poll until the other load has finished
            while (rendering.get())
                // Waiters re-check every 50 ms and then read whatever snapshot is current, which
                // may already have been replaced or invalidated.
                delay(50)
            // Return the loaded bundle
            return snapshot
        }
    }

    // Utility method to remove an item from this group and update its quality score to suit.
    suspend fun removeItem(img: Picture) {
        SwingThreadChecks.assertNotOnSwingThread()
        val spliced = tree.removeImage(img)
        check(spliced) { "Image not found in the group" }
        // Update the group's quality score
        recalculateScore()
        runUpdate()
    }

    // Sets the group's quality score to the lowest value from this new match
    suspend fun updateScore(match: ImageMatch): Boolean {
        SwingThreadChecks.assertNotOnSwingThread()
        if (!tree.matchGroup(match))
            return false
        // Update the group quality score
        tree.lock()
        try {
            // Score only ever decreases here; recalculateScore is what restores it after a
            // removal.
            score = min(score, match.quality())
        } finally {
            tree.unlock()
        }
        runUpdate()
        return true
    }

    // Merges another group into this one through the given match.
    // Returns false if the match was not accepted.
    suspend fun mergeFrom(other: GroupBean, match: ImageMatch): Boolean {
        SwingThreadChecks.assertNotOnSwingThread()
        // Sanity checks
        check(!copy) { "Cannot merge a working copy of a group" }
        check(!other.copy) { "Cannot merge with a working copy of a group" }
        // Merging a group into itself would move the tree's matches into the same tree.
        check(this != other) { "Cannot merge a group with itself" }

        // Move the match into this group
        if (!tree.mergeGroup(other.tree, match))
            return false
        // Both groups change in a merge, so listeners of the emptied group are notified as well.
        other.runUpdate()
        runUpdate()
        return true
    }

    // A method for adding a match without hashing
    suspend fun addMatch(match: ImageMatch) {
        tree.add(match)
        // Just recalculate the score
        recalculateScore()
        runUpdate()
    }

    private fun recalculateScore() {
        // Starts at 1 so an empty tree scores 1, e.g. matches of quality 0.8 and 0.6 give 0.6.
        score = 1f
        for (m in tree) {
            score = min(score, m.quality())
        }
    }

    internal suspend fun runUpdate() {
        // The matches changed, so the bundle is rebuilt, not only drawn again.
        withContext(Dispatchers.Main) { refreshSnapshot() }
    }

    // Invalidate the bundle view and notify the listeners
    fun notifyChanged() {
        // Invalidate the bundle view.
        snapshot.invalidate()
        // Invoke notifications on the event bus.
        if (!copy) ActionRegistry.fire("GroupViewChanged", EventParams().put("Group", this))
    }

    // Discard the bundle and refresh the view
    fun refreshSnapshot() {
        refreshes++
        snapshot.close()
        snapshot = BundleAdjustmentBuilder.getEmptyAdjustment()
        // Working copies fire no events, so edits made on a copy stay invisible to the views.
        if (!copy) ActionRegistry.fire("GroupViewChanged", EventParams().put("Group", this))
    }

    final val copy: Boolean

    /**
     * @param grouped Make this group frozen
     */
    constructor(grouped: Boolean) {
        SwingThreadChecks.assertNotOnSwingThread()
        tree = GroupSet(this)
        copy = false
        frozenValue = grouped
    }

    /**
     * Make a working copy of an existing group of items.
     */
    constructor(bean: GroupBean) : this(bean.frozen, bean.tree.matches()) {
        check(!bean.copy) { "Cannot make an GroupBean copy of a copy" }
        // Take over the selection value of the original
        selectedValue = bean.selected
    }

    /**
     * Make a working copy of a set of matches.
     */
    constructor(grouped: Boolean, matchs: Array<ImageMatch>) : super() {
        SwingThreadChecks.assertNotOnSwingThread()
        tree = GroupSet(this)
        frozenValue = grouped
        copy = true
        // Map each image file to its copied page
        val map = TreeMap<File, Picture>()
        // runBlocking lets the suspending matchGroup run inside a constructor; that is why
        // construction must not happen on the Swing thread.
        runBlocking {
            for (original in matchs) {
                // Check the map to see if there's a copy there
                var first = map[original.first().file]
                // If no match, make one
                if (first == null) {
                    first = Picture(original.first())
                    // and put it in the map
                    map.put(first.file, first)
                }
                // Now check for a second match
                var second = map[original.second().file]
                // If no match, make one
                if (second == null) {
                    second = Picture(original.second())
                    // and put it in the map
                    map.put(second.file, second)
                }
                // Now we can create the new bean with the copied objects
                val copy = ImageMatch(original, first, second)
                // Add it to the tree
                tree.matchGroup(copy)
            }
        }
        // Set after the loop so a fresh copy from matches is never selected, whatever the blending
        // option gave at field initialisation.
        selectedValue = false
    }

    // Debug
    override fun toString(): String {
        return "GroupBean[$serial]"
    }

    // The match set, which the split works on
    fun separate(): GroupSet = tree

    internal fun refreshScore() = recalculateScore()

    /** Keeps the pinned images here and hands the others back to the matcher, in the background. */
    fun split() {
        GlobalScope.launch { splitAndRefresh() }
    }

    companion object {
        private val counter = AtomicInteger(0)

        fun getThumbnailRef(group: GroupBean): SoftReference<BufferedImage?> = group.thumbnailRef

        fun setThumbnailRef(group: GroupBean, ref: SoftReference<BufferedImage?>) {
            group.thumbnailRef = ref
        }

        fun setSnapshot(group: GroupBean, cache: PageImageCache) {
            group.snapshot = cache
        }
    }
}
