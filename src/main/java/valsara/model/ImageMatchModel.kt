package valsara.model

import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import eventbus.ActionRegistry
import eventbus.EventParams
import kotlin.math.log2
import knn.SurfPointTree
import knn.KnnIndex
import ransac.Politic
import valsara.conf.ConfigurationBean
import valsara.model.data.GroupBean
import valsara.model.data.GroupMatcher
import valsara.model.data.ImageMatch
import valsara.model.data.Picture

/**
 * ImageMatchModel is a class responsible to build the [Picture] links and group them together into [GroupBean].
 * It create a list of [ImageMatch] between similar images.
 */
class ImageMatchModel(private val fileList: List<Picture>) {
    //Flag to indicate if the model is running.
    @Volatile
    private var job : Job? = null

    // The cancelled run, which join still waits for while its workers finish their current pair.
    @Volatile
    private var stopping : Job? = null

    /**
     * Start the model run.
     * @param configuration The [ConfigurationBean] to be used during the process.
     * @param onDone The callback function to be called when the model is done.
     */
    fun start(configuration: ConfigurationBean, onDone: () -> Unit) {
        ActionRegistry.fire("ImageMatchThreadStart", EventParams().put("ImageCount", fileList.size))
        val imageCount = fileList.size

        // Number of slices: 1 for up to 1365 images, then one more per 1024 images beyond the
        // first 341; e.g. 3000 images gives 1 + 2659/1024 = 3 slices of 1000.
        val sliceCount = 1 + max(0, (imageCount - BASE_BATCH_OFFSET) / BATCH_SIZE)
        // The last slice also takes the remainder of this integer division.
        val sliceSize = imageCount / sliceCount
        // A zero thread count counts as one thread, as in the workers below.
        val batchSize =  (configuration.descriptorSearchDepthFactor * PICTURE_CACHE_SIZE / max(1, configuration.nbThreadsMatching))
        // Shared by all index threads without synchronization; it only paces the KD fill events
        // and guards no data.
        var batchSizeCnt = batchSize

        // Started lazily, once job is set: the run stops as soon as it sees job null.
        job = GlobalScope.launch(start = CoroutineStart.LAZY) {
            for (slice in 0..<sliceCount) {
                // cancel() clears job, so each slice checks it and stops before building another
                // index.
                if(job == null){
                    break
                }
                val startIndex = slice * sliceSize
                val endIndex = if (slice == sliceCount - 1) imageCount else (slice + 1) * sliceSize
                val knnIndex = SurfPointTree(48)
                val currentIdx = AtomicInteger(startIndex)
                val finalEndIndex = min(imageCount, endIndex)
                val nbThreads = max(1, configuration.nbThreadsMatching)

                // Worker threads pull indices from one atomic counter, so each picture in the
                // slice is added to the index exactly once.
                val indexJobs = Array(nbThreads) {
                    launch {
                        while (true) {
                            val index = currentIdx.getAndIncrement()
                            if (index >= finalEndIndex) break
                            // Emits a fill event each time the countdown reaches zero, then
                            // restarts it.
                            if (batchSizeCnt-- == 0) {
                                batchSizeCnt = batchSize
                                ActionRegistry.fire("ImageMatchKDFill")
                            }
                            val currentPic = fileList[index]
                            currentPic.getDescriptors()?.forEach { feature -> knnIndex.add(feature, currentPic) }
                        }
                    }
                }

                // The index must be complete before any search, otherwise matches against later
                // pictures of the slice would be missed.
                indexJobs.forEach { it.join() }

                // Walks the pictures from the start of the current slice to the end of the list
                val iterator = object : Iterator<Picture> {
                    private var position = startIndex
                    // Runs to the end of the whole list, not the slice end, so pictures after this
                    // slice are also searched against this slice's index.
                    override fun hasNext(): Boolean = position < fileList.size
                    override fun next(): Picture = fileList[position++]
                }
                val matchJobs = Array(nbThreads ) {
                    launch {
                        processPictures(iterator, knnIndex, configuration)
                    }
                }
                matchJobs.forEach { it.join() }
            }

            // Clears the job and calls the callback on the Swing thread, after every slice has
            // finished.
            withContext(Dispatchers.Main){
                job = null
                onDone()
            }
        }
        job?.start()
    }

    fun cancel(){
        // Cancelling is cooperative; workers also stop at their next check of job being null.
        job?.let { it.cancel() }
        stopping = job
        job = null
    }

    /**
     * Suspends until the running model is finished.
     */
    @JvmName("joinT")
    suspend fun join() {
        (job ?: stopping)?.join()
    }

    @JvmName("processPictures")
    internal suspend fun processPictures(iterator: Iterator<Picture>, knnIndex: KnnIndex, configuration: ConfigurationBean) {
        // Copy the configuration to a local variable to not update the shared one
        val cfg = configuration.copy()
        while (job != null) {
            // The iterator is shared by all match threads; hasNext and next must run as one step
            // so no picture is handed out twice or read past the end.
            val currentPic = synchronized(iterator) {
                if (iterator.hasNext()) iterator.next() else null
            } ?: break

            ActionRegistry.fire("ImageMatchProcess")

            if(currentPic.isEmpty){
                // A picture without descriptors (not analysed, or released) is not processed.
                continue
            }

            // Efficient similarity counting: Group nearest points by other pictures id
            val relatedImages = findCandidates(currentPic, knnIndex, cfg)

            // Alignment phase: verify unique pairs
            relatedImages.forEach { (otherPic, matchCount) ->
                // A stopped run ends after the pair in hand, not after every candidate of the picture.
                if (job == null) return
                if (matchCount > MIN_MATCH_COUNT && !otherPic.isEmpty && currentPic.compareTo(otherPic) > 0) {
                    verifyPair(currentPic, otherPic, cfg)
                }
            }
        }
    }

    /**
     * Find candidates of images related to the picture to process.
     *
     * @param currentPic Current picture to process.
     * @param knnIndex Search index.
     * @param cfg Configuration of the processing.
     *
     * @return A sorted Map with candidate's pictures as key and the number of features in common as value.
     */
    private fun findCandidates(
        currentPic: Picture,
        knnIndex: KnnIndex,
        cfg: ConfigurationBean
    ) : Map<Picture, Int> {
        val relatedImages = TreeMap<Picture, Int>()
        val searchRadius = cfg.descriptorSearchDistanceRadius
        val searchMaxLeaf = cfg.descriptorSearchDepthFactor * knnIndex.maxDepth
        val tempResult = mutableListOf<Picture>()

        currentPic.getDescriptors()?.forEach { feature ->
            tempResult.clear()
            knnIndex.searchNearest(
                feature,
                searchRadius,
                searchMaxLeaf,
                tempResult
            )
            tempResult.forEach { related ->
                if (related !== currentPic) {
                    // Counts how many of this picture's features found a neighbour in the other
                    // picture.
                    relatedImages[related] = (relatedImages[related] ?: 0) + 1
                }
            }
        }
        return relatedImages
    }

    @JvmName("verifyPair")
    internal suspend fun verifyPair(
        currentPic: Picture,
        otherPic: Picture,
        cfg: ConfigurationBean,
    ) {
        require(currentPic.compareTo(otherPic) > 0) { "Image are permuted" }
        val previousThreshold = cfg.modelThreshold

        var matchImg : ImageMatch? = null
        var attempt = 0

        // Up to RETRY_COUNT attempts, relaxing the threshold by 1.5 each time after a failure: 1x,
        // 1.5x, 2.25x.
        while(attempt++ < RETRY_COUNT && matchImg == null) {
            val match = ImageMatcher.INSTANCE.match(
                otherPic,
                currentPic,
                Politic.Nearest,
                cfg,
                true
            )
            if (match != null) {
                currentPic.markMatched()
                otherPic.markMatched()
                GroupMatcher.addMatchToGroups(match, cfg.isDuplicateMode)
                matchImg = match
            } else {
                cfg.modelThreshold *= 1.5f
            }
        }
        matchImg ?: run {
            // Restores the threshold on both exit paths so later pairs start from the configured
            // value.
            cfg.modelThreshold = previousThreshold
            return
        }
        checkNotNull(matchImg.first().group) { "No group set to first image ${matchImg.first()}"}
        checkNotNull(matchImg.second().group) { "No group set to second image ${matchImg.second()}"}
        // After addMatchToGroups both pictures must belong to the same group.
        check(matchImg.first().group == matchImg.second().group) { "First and second image are in different groups" }
        cfg.modelThreshold = previousThreshold
    }

    companion object {
        @JvmField
        val companion = ThreadCountCalculator(null)

        @JvmStatic
        fun getPictureCacheSize(): Int = PICTURE_CACHE_SIZE

        private const val MIN_MATCH_COUNT = 2
        private const val MIN_GROUP_SIZE = 2
        private const val RETRY_COUNT = 3
        const val BATCH_SIZE = 1024
        const val BASE_BATCH_OFFSET = BATCH_SIZE/3
        private val PICTURE_CACHE_SIZE = log2(1.536E6).toInt()
    }
}
