package valsara.model

import eventbus.ActionRegistry
import eventbus.EventParams
import eventbus.annotation.Subscribe
import eventbus.annotation.ActionParam
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import valsara.model.data.Picture

/**
 * Access to imageList and loadState is confined to the main thread; the search fills a separate
 * list.
 */
class FileListModel {
    private val imageList = LinkedList<Picture>()

    @Volatile
    private var loadJob: Job? = null

    // The cancelled search, which awaitLoad still waits for until its results are added.
    @Volatile
    private var stopping: Job? = null

    // negative while a search is running
    private var loadState = 0

    /**
     * Zero before any load, and the file count after one, so both count as loaded.
     */
    private val isLoaded: Boolean
        get() = loadState >= 0

    /**
     * Returns a copy, so callers can't change the model's list.
     */
    fun getImages(): List<Picture> {
        if (!isLoaded) throw IllegalStateException("Files are not loaded")
        return ArrayList(imageList)
    }

    /**
     * A second call while a search is running is ignored, and its onDone never runs.
     */
    fun load(folders: String, recursive: Boolean, onDone: () -> Unit) {
        if (loadJob != null) return

        // Marks the list as not loaded until the search finishes.
        loadState = -1
        val results = ArrayList<Picture>()

        // Started lazily, once loadJob is set: the walk runs only while loadJob is not null.
        loadJob = GlobalScope.launch(start = CoroutineStart.LAZY) {
            try {
                val directories = LinkedList<File>()
                // Splitting "a; b;" gives "a", " b" and a trailing empty entry; the empty entry is
                // dropped, and trimming yields "a" and "b".
                for (dir in folders.split(";").dropLastWhile { it.isEmpty() }) {
                    directories.add(File(dir.trim { it <= ' ' }))
                }
                // cancelLoad sets loadJob to null, and that ends the walk at the next directory or
                // file.
                while (loadJob != null && directories.size > 0) {
                    val directory = directories.removeAt(0)
                    if (!directory.isDirectory) continue
                    ActionRegistry.fire("ImageSearchDirectory",
                        EventParams().put("directory", directory.toString()))
                    // listFiles returns null for unreadable directories; those are skipped.
                    val children = directory.listFiles(extensionFilter)
                    if (children != null) {
                        for (file in children) {
                            if (loadJob == null) break
                            if (file.isDirectory) {
                                // Subfolders are queued at the end, so the walk is breadth-first.
                                if (recursive) directories.add(file)
                            } else {
                                results.add(Picture(file))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // a failed search keeps what was found so far
            } finally {
                // Always runs, even on cancel or failure, so partial results are added and onDone
                // is still called.
                withContext(NonCancellable + Dispatchers.Main) {
                    imageList.addAll(results)
                    loadState = imageList.size
                    loadJob = null
                    onDone()
                }
            }
        }
        loadJob?.start()
    }

    fun pruneByFirstCheck() {
        if (!isLoaded) throw IllegalStateException("Files are not loaded")
        val iterator = imageList.iterator()
        while (iterator.hasNext()) {
            val image = iterator.next()
            if (!(image.isValid() && image.hasFirstCheckPassed())) {
                image.release()
                iterator.remove()
            }
        }
    }

    fun pruneBySecondCheck() {
        if (!isLoaded) throw IllegalStateException("Files are not loaded")
        val iterator = imageList.iterator()
        while (iterator.hasNext()) {
            val image = iterator.next()
            if (!(image.isValid() && image.hasSecondCheckPassed())) {
                image.release()
                iterator.remove()
            }
        }
    }

    /**
     * Clearing loadJob stops the loop even if the coroutine does not react to cancel.
     */
    fun cancelLoad() {
        loadJob?.cancel()
        stopping = loadJob ?: stopping
        loadJob = null
    }

    @JvmName("joinTs")
    suspend fun awaitLoad() {
        (loadJob ?: stopping)?.join()
    }

    /**
     * Clearing leaves any running search alone; its results are still added when it finishes.
     */
    fun clear() {
        imageList.clear()
        loadState = 0
    }

    @Subscribe("RemoveImage")
    @Throws(Throwable::class)
    fun removeImage(@ActionParam("FileImageBean") bean: Picture) {
        if (!isLoaded) throw IllegalStateException("Files are not loaded")
        imageList.remove(bean)
    }

    init {
        ActionRegistry.register("RemoveImage", this)
    }

    companion object {
        @JvmStatic
        fun getImageExtensions(): Array<String> = IMAGE_EXTENSIONS

        private val IMAGE_EXTENSIONS = arrayOf(
            ".bmp", ".gif", ".j2c", ".j2k", ".jif", ".jp2",
            ".jpc", ".jpeg", ".jpg", ".jpx", ".png",
            ".tif", ".tiff", ".wbm", ".wbmp")

        // accepts directories and files with a known image extension
        private val extensionFilter: (File) -> Boolean = { file ->
            file.isDirectory || IMAGE_EXTENSIONS.any { file.name.endsWith(it, ignoreCase = true) }
        }
    }
}
