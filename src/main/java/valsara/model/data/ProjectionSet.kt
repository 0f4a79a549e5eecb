/*
 * Holds image matches ordered by match quality, the distinct pictures they involve, and one
 * optional projection per picture plus optional borders, with projections and borders indexed in
 * parallel with the pictures. The constructor fills the queue and derives the pictures from both
 * ends of each match. Callers then assign projections by index, set borders once, and may call
 * compact to drop pictures that have no projection. buildResult needs every projection and the
 * borders to be present.
 */
package valsara.model.data

import geometry.projections.Projection
import geometry.shapes.Polygon
import java.util.PriorityQueue
import java.util.TreeSet

class ProjectionSet(imageMatchBeans: Array<ImageMatch>) {

    private val pictures: ImageArray
    /**
     * The +1 keeps the initial capacity at least 1, so an empty match array does not make the
     * PriorityQueue constructor throw.
     */
    private val matchQueue: PriorityQueue<ImageMatch> = PriorityQueue(imageMatchBeans.size + 1, MatchQualityComparator.INSTANCE)
    private var homographies: Array<Projection?>
    private var borders: Array<Polygon>? = null

    var tolerance = 0.0

    init{
        // Populate match queue
        var i = 0
        val n = imageMatchBeans.size
        while (i < n) {
            matchQueue.add(imageMatchBeans[i])
            i++
        }
        // Extract unordered picture array from match queue
        val idSet = TreeSet<Picture>()
        for (match in matchQueue) {
            idSet.add(match.first())
            idSet.add(match.second())
        }
        pictures = ImageArray(idSet.toTypedArray<Picture>())
        // Every projection slot starts null until setHomography fills it.
        homographies = arrayOfNulls(pictures.size)
    }

    fun setBorders(borders: Array<Polygon>?) {
        requireNotNull(borders)
        // Borders can be set only once, and their length must equal the picture count.
        if (this.borders != null) throw IllegalArgumentException("Borders already set")
        if (borders.size != pictures.size) throw IllegalStateException("Illegal border array")
        this.borders = borders
    }

    fun hasMatches(): Boolean =
        pictures.size != 0 && matchQueue.size != 0

    fun isEmpty(): Boolean =
        pictures.size == 0 || matchQueue.size == 0

    fun copyQueue(): PriorityQueue<ImageMatch> {
        // The copy keeps the comparator, so polling it leaves this set's queue intact, unlike
        // getMatchQueue.
        return PriorityQueue(matchQueue)
    }

    fun buildResult(): PageImageCache {
        // Throws if any picture still lacks a projection or if borders were never set.
        return PageImageCache(pictures, homographies.requireNoNulls(), borders!!)
    }

    fun pictureCount() = pictures.size

    fun getPicture(i: Int): Picture {
        return pictures[i]
    }

    fun getHomography(i: Int): Projection? {
        return homographies[i]
    }

    fun requireHomography(i: Int): Projection {
        return homographies[i] ?: throw IllegalStateException("Homography is null")
    }

    fun indexOf(pict: Picture): Int {
        return pictures.indexOf(pict)
    }

    fun getMatchQueue(): PriorityQueue<ImageMatch> {
        return matchQueue
    }

    fun setHomography(i: Int, projection: Projection?) {
        homographies[i] = projection
    }

    /**
     * Removes pictures without a projection and compacts the match queue,
     * borders and projections accordingly.
     */
    fun compact() {
        val n = pictures.size
        // Going downward keeps the indices that are still to be visited from shifting as pictures
        // are removed.
        for (i in n - 1 downTo 0) {
            if (homographies[i] == null) {
                pictures.removeAt(i)
            }
        }
        val newSize = pictures.size
        if (newSize == n) return
        // Remove matches containing removed images
        matchQueue.removeIf { match -> pictures.indexOf(match.first()) < 0 || pictures.indexOf(match.second()) < 0 }
        if (borders != null) {
            val oldBorders = borders!!
            val borderList = ArrayList<Polygon>(newSize)
            var i3 = 0
            for (i4 in 0..<newSize) {
                // Walks the old arrays and skips slots with null projections, so projections
                // [P,null,Q] keep borders [b0,b2].
                while (homographies[i3] == null) i3++
                borderList.add(oldBorders[i3])
                i3++
            }
            // Trailing null slots are skipped, and anything left over means the counts disagree.
            while (i3 < homographies.size && homographies[i3] == null) i3++
            if (i3 != homographies.size) throw IllegalStateException("Illegal borders count")
            borders = borderList.toTypedArray()
        }
        var i3 = 0
        val projectionList = ArrayList<Projection?>(newSize)
        for (i4 in 0..<newSize) {
            while (homographies[i3] == null) i3++
            projectionList.add(homographies[i3])
            i3++
        }
        while (i3 < homographies.size && homographies[i3] == null) i3++
        if (i3 != homographies.size) throw IllegalStateException("Illegal projection count")
        // Replaced last, because the border pass reads the old projection array as its mask.
        homographies = Array(projectionList.size) { projectionList[it] }
    }

    companion object {
        @JvmStatic
        fun getPictures(set: ProjectionSet): ImageArray = set.pictures
    }
}
