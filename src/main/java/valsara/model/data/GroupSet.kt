/*
 * Keeps one group of similar pictures as a sorted set of ImageMatch pairs, plus a parallel
 * ImageArray of the pictures those pairs touch, and moves pictures into and out of the owner
 * GroupBean. matchGroup, mergeGroup, removeImage and splitGroups must run off the Swing thread.
 * Each changes both collections under one ReentrantLock shared by every GroupSet, undoes or aborts
 * on a soft failure, then releases the lock and fires GroupChanged or GroupRemoved on
 * Dispatchers.Main with the change in picture count. removeImage and splitGroups rebuild the group
 * through collapsePair and pass the matches left over to GroupMatcher. removeGroup instead runs on
 * the Swing thread under the inherited write lock.
 */
package valsara.model.data

import java.util.ArrayList
import java.util.TreeSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import valsara.image.CopyOnWriteSortedSet
import valsara.SwingThreadChecks
import app.bundles.ValsaraMessages
import eventbus.ActionRegistry
import eventbus.EventParams

/**
 * The inherited set holds the matches; owner is the group bean that pictures are moved into and
 * out of, and it is the Group value in every event fired for this set.
 */
class GroupSet(internal val owner: GroupBean) : CopyOnWriteSortedSet<ImageMatch>(ImageMatch::class.java) {
    /**
     * Pictures touched by the matches in this set; the two collections are meant to be empty or
     * non-empty together, which clear checks.
     */
    private val images: ImageArray = ImageArray()

    fun firstImage(): Picture = images[0]

    fun imageCount(): Int = images.size()

    fun images(): Array<Picture> = images.toArray()

    /**
     * Throws when exactly one of the two collections is empty. The && short-circuits, so the
     * picture list is cleared only when super.clear() returns true. Uses the inherited write lock,
     * not the shared companion lock.
     */
    override fun clear(): Boolean {
        lockWrite()
        try {
            if ((size() == 0) != (images.size() == 0)) {
                throw IllegalStateException("Incompatible Matching and Image arrays")
            }
            return super.clear() && images.clear()
        } finally {
            unlockWrite()
        }
    }

    /**
     * Adds the match and its two images to this group; on failure every
     * step already taken is undone and false is returned, leaving the group as before.
     */
    suspend fun matchGroup(match: ImageMatch): Boolean {
        SwingThreadChecks.assertNotOnSwingThread()
        // Ends as -1 after a rolled-back failure, otherwise as the number of pictures newly added
        // (0, 1 or 2), which becomes the event's count.
        var deleteCount = 0
        // The companion lock is shared by all groups, so only one of these mutators runs at a time
        // across every group; it is released before any event is sent.
        lock.lock()
        try {
            val pi1 = match.first()
            val pi2 = match.second()
            val oldGroupSize = images.size()
            // A match already in the set changes nothing, and the call returns true with no event.
            if (!add(match)) {
                deleteCount = 0
            } else {
                // images.add is true only for a picture not yet here, which then gets
                // remove(owner, null) and may fail softly; a picture already here must pass
                // remove(owner, owner) or the call throws.
                val delete1 = images.add(pi1)
                val ok1 = if (delete1) pi1.remove(owner, null) else {
                    if (!pi1.remove(owner, owner)) {
                        throw IllegalStateException("Illegal image group")
                    }
                    true
                }
                // Only what this call added is taken back out: the first picture if it was new,
                // then the match.
                if (!ok1) {
                    if (delete1) images.remove(pi1)
                    if (!remove(match)) {
                        throw IllegalStateException("Invalid match list")
                    }
                    deleteCount = -1
                } else {
                    val delete2 = images.add(pi2)
                    val ok2 = if (delete2) pi2.remove(owner, null) else {
                        if (!pi2.remove(owner, owner)) {
                            throw IllegalStateException("Illegal image group")
                        }
                        true
                    }
                    if (!ok2) {
                        if (delete2) images.remove(pi2)
                        // Undone in reverse order: the first picture, if this call brought it in,
                        // is detached from this owner before it leaves the list, then the match is
                        // removed.
                        if (delete1 && !pi1.remove(null, owner)) {
                            throw IllegalStateException("Invalid group in image")
                        }
                        if (delete1) {
                            images.remove(pi1)
                        }
                        if (!remove(match)) {
                            throw IllegalStateException("Invalid match list")
                        }
                        deleteCount = -1
                    } else {
                        // Example: the group holds A and B and the match is B-C; B was already
                        // here and C is new, so 3 - 2 = 1.
                        deleteCount = images.size() - oldGroupSize
                    }
                }
            }
        } finally {
            lock.unlock()
        }
        if (deleteCount < 0) return false
        // A group whose owner is a copy never fires; a count of 0, with both pictures already
        // here, fires nothing either.
        if (!owner.copy && deleteCount > 0) {
            val count = deleteCount
            withContext(Dispatchers.Main) {
                ActionRegistry.fire("GroupChanged", EventParams().put("Group", owner).put("ImageInGroupsCountChange", count))
            }
        }
        return true
    }

    /**
     * Moves every match of source, with its pictures, into this group, then adds delMatch, whose
     * two pictures must both end up owned here. A soft failure rolls back every match and picture
     * taken so far and returns false; the later checks on delMatch throw instead.
     */
    suspend fun mergeGroup(source: GroupSet, delMatch: ImageMatch): Boolean {
        SwingThreadChecks.assertNotOnSwingThread()
        var left: Picture
        var right: Picture
        var oldSourceSize = 0
        var deleteCount = 0
        // withLock releases the shared lock even on the early return false below; since the lock
        // is shared, it covers source too.
        lock.withLock {
            val oldGroupSize = images.size()
            oldSourceSize = source.imageCount()
            val sourceOwner = source.owner
            val matchToDel = ArrayList<ImageMatch>(source.size())
            val imagesToDel = ArrayList<Picture>(oldSourceSize)
            var ret = true
            // Each match is taken whole: both pictures are tried even if the first fails, then the
            // loop stops at the first failure. Unlike in matchGroup, a match already here counts
            // as a failure.
            for (match in source.toArray()) {
                left = match.first()
                right = match.second()
                if (add(match)) {
                    matchToDel.add(match)
                    ret = if (images.add(left)) {
                        imagesToDel.add(left)
                        left.remove(owner, sourceOwner)
                    } else {
                        if (!left.remove(owner, owner)) {
                            throw IllegalStateException("Illegal image group")
                        }
                        true
                    }
                    val rightOk = if (images.add(right)) {
                        imagesToDel.add(right)
                        right.remove(owner, sourceOwner)
                    } else {
                        if (!right.remove(owner, owner)) {
                            throw IllegalStateException("Illegal image group")
                        }
                        true
                    }
                    ret = ret && rightOk
                } else {
                    ret = false
                }
                if (!ret) break
            }
            if (ret) {
                if (!add(delMatch)) {
                    throw IllegalStateException("Illegal matching list")
                }
                if (delMatch.first().getOwner() !== owner) {
                    throw IllegalStateException("Illegal group")
                }
                if (delMatch.second().getOwner() !== owner) {
                    throw IllegalStateException("Illegal group")
                }
            }
            if (!ret) {
                for (delMatch2 in matchToDel) {
                    if (!remove(delMatch2)) {
                        throw IllegalStateException("Invalid match list")
                    }
                }
                for (pictToDel in imagesToDel) {
                    if (!images.remove(pictToDel)) {
                        throw IllegalStateException("Invalid image list")
                    }
                    // Each image this call took over is handed back from this owner to the source
                    // owner; one whose move failed never got this owner and keeps its own.
                    if (pictToDel.getOwner() === owner && !pictToDel.remove(sourceOwner, owner)) {
                        throw IllegalStateException("Illegal image group")
                    }
                }
                deleteCount = -1
            } else {
                // On success source is emptied and deleteCount is the number of pictures new to
                // this group. Example: this group holds 3 pictures and source holds 4 others, so 7
                // - 3 = 4, and the events report -4 for source and +4 here.
                source.clear()
                deleteCount = images.size() - oldGroupSize
            }
            if (deleteCount < 0) return false
        }
        // Source is reported removed even when it brought no new pictures; this group is reported
        // changed only for a positive count.
        withContext(Dispatchers.Main) {
            ActionRegistry.fire("GroupRemoved", EventParams().put("Group", source.owner).put("ImageInGroupsCountChange", -oldSourceSize))
        }
        val count = deleteCount
        if (count > 0) {
            withContext(Dispatchers.Main) {
                ActionRegistry.fire("GroupChanged", EventParams().put("Group", owner).put("ImageInGroupsCountChange", count))
            }
        }
        return true
    }

    /**
     * Drops pict and every match touching it, keeps the part still connected to the first
     * remaining match, and sends the other remaining matches to GroupMatcher. Returns false with
     * no change when pict is not in this group.
     */
    suspend fun removeImage(pict: Picture): Boolean {
        SwingThreadChecks.assertNotOnSwingThread()
        val newMatchArray = ArrayList<ImageMatch>()
        var deleteCount: Int
        lock.lock()
        try {
            val oldGroupSize = images.size()
            if (!images.contains(pict)) deleteCount = -1 else {
                // di collects the pictures that still appear in at least one kept match.
                val di = TreeSet<Picture>()
                val allMp = toArray()
                for (match in allMp) {
                    if (match.first() == pict || match.second() == pict) {
                        // Wipe out
                    } else {
                        newMatchArray.add(match)
                        di.add(match.first())
                        di.add(match.second())
                    }
                }
                // Pictures in no kept match, pict among them, are detached from this owner and
                // refreshed before both lists are cleared.
                images.toArray().forEach {
                    if (!di.contains(it)) {
                        if (!it.remove(null, owner)) throw IllegalStateException("Illegal group")
                        it.refresh()
                    }
                }
                clear()
                // With no match left, every picture was detached above, so the whole old size
                // counts as removed.
                if (newMatchArray.isEmpty()) deleteCount = oldGroupSize else {
                    // Example: matches A-B, B-C and C-D with pict B keep only C-D; A and B were
                    // detached, collapsePair re-adds C and D, and deleteCount is 4 - 2 = 2.
                    collapsePair(newMatchArray, di)
                    deleteCount = oldGroupSize - images.size()
                }
            }
        } finally {
            lock.unlock()
        }
        if (deleteCount < 0) return false
        // collapsePair removed the matches it put back, so only matches outside the rebuilt part
        // remain here; they go to GroupMatcher after the lock is released.
        for (match in newMatchArray) {
            GroupMatcher.addMatchToGroups(match, owner.frozen)
        }
        val count = deleteCount
        // An empty set means the group is gone, so GroupRemoved is sent instead of GroupChanged;
        // removing A from a group holding only A-B sends GroupRemoved with -2.
        if (size() == 0) {
            withContext(Dispatchers.Main) {
                ActionRegistry.fire("GroupRemoved", EventParams().put("Group", owner).put("ImageInGroupsCountChange", -count))
            }
        } else if (count > 0) {
            withContext(Dispatchers.Main) {
                ActionRegistry.fire("GroupChanged", EventParams().put("Group", owner).put("ImageInGroupsCountChange", -count))
            }
        }
        return true
    }

    /**
     * Splits the group by the pictures' pinned flags: this group keeps the pinned side, the
     * unpinned pictures are detached, and leftover matches of both sides go to GroupMatcher.
     * Returns false after a user warning if either side has fewer than two pictures. If either
     * side ends with no match, it warns and does not rebuild, but still sends the collected
     * matches to GroupMatcher and fires GroupChanged with 0.
     */
    suspend fun splitGroups(): Boolean {
        SwingThreadChecks.assertNotOnSwingThread()
        val pinMatches: ArrayList<ImageMatch>
        val unPinMatches: ArrayList<ImageMatch>
        pinMatches = ArrayList()
        unPinMatches = ArrayList()
        var pict1: Picture
        var pict2: Picture
        var deleteCount: Int
        lock.lock()
        val oldGroupSize = images.size()
        try {
            val pinnedPictures = TreeSet<Picture>()
            val notPinnedPictures = TreeSet<Picture>()
            images.forEach {
                if (it.isPinned()) {
                    pinnedPictures.add(it)
                } else {
                    notPinnedPictures.add(it)
                }
            }
            if (pinnedPictures.size < 2 || notPinnedPictures.size < 2) {
                ActionRegistry.fire(
                    "UserWarning",
                    EventParams().put("MessageTitle", ValsaraMessages.getMessage("GroupSet.CannotSplitTitle"))
                        .put("MessageText", ValsaraMessages.getMessage("GroupSet.NotEnoughFiles"))
                )
                deleteCount = -1
            } else {
                val newArray = ArrayList<ImageMatch>()
                val tp = TreeSet<Picture>()
                // A match with both pictures on one side goes to that side and marks its pictures
                // in tp; mixed matches wait in newArray.
                for (match in toArray()) {
                    if (pinnedPictures.contains(match.first()) && pinnedPictures.contains(match.second())) {
                        pinMatches.add(match)
                        tp.add(match.first())
                        tp.add(match.second())
                    } else {
                        if (notPinnedPictures.contains(match.first()) && notPinnedPictures.contains(match.second())) {
                            unPinMatches.add(match)
                            tp.add(match.first())
                            tp.add(match.second())
                        } else {
                            newArray.add(match)
                        }
                    }
                }
                // A single pass in list order: a mixed match with one picture in tp pulls the
                // other picture to that side, sets its pinned flag and marks it, so later matches
                // see the new side. A match with both pictures marked joins a side only if their
                // flags now agree, and is dropped otherwise; one with neither picture marked
                // throws. Example: pinned P1, P2, unpinned U1, U2, U3 and matches P1-P2, U1-U2,
                // P2-U3 move U3 to the pinned side with P2-U3.
                for (match in newArray) {
                    val has1 = tp.contains(match.first())
                    val has2 = tp.contains(match.second())
                    if (has1 && has2) {
                        if (match.first().isPinned() == match.second().isPinned()) {
                            if (if (match.first().isPinned()) !pinMatches.add(match) else !unPinMatches.add(match)) throw IllegalStateException(
                                "Couple already processed"
                            )
                        }
                    } else if (!has1 && !has2) {
                        throw IllegalStateException("Orphan match")
                    } else {
                        pict1 = if (has1) match.first() else match.second()
                        pict2 = if (has1) match.second() else match.first()
                        if (pict1.isPinned()) {
                            if (!pinnedPictures.contains(pict1)) throw IllegalStateException("Illegal pinned list")
                            notPinnedPictures.remove(pict2)
                            if (!pinMatches.add(match)) throw IllegalStateException("Couple already processed")
                            pinnedPictures.add(pict2)
                            pict2.setPinned(true)
                        } else {
                            if (!notPinnedPictures.contains(pict1)) throw IllegalStateException("Illegal not pinned list")
                            pinnedPictures.remove(pict2)
                            if (!unPinMatches.add(match)) throw IllegalStateException("Couple already processed")
                            notPinnedPictures.add(pict2)
                            pict2.setPinned(false)
                        }
                        tp.add(pict2)
                    }
                }
                if (size() < pinMatches.size + unPinMatches.size) throw IllegalStateException("Missing couples")
                if (images.size() != pinnedPictures.size + notPinnedPictures.size) throw IllegalStateException("Missing images")
                // Pinned flags on the pinned side, including those just set above, are cleared
                // whether or not the split goes ahead.
                for (pict in pinnedPictures) {
                    pict.setPinned(false)
                }
                if (pinMatches.isEmpty() || unPinMatches.isEmpty()) {
                    ActionRegistry.fire(
                        "UserWarning",
                        EventParams().put("MessageTitle", ValsaraMessages.getMessage("GroupSet.CannotSplitTitle"))
                            .put("MessageText", ValsaraMessages.getMessage("GroupSet.EmptyGroup"))
                    )
                    deleteCount = 0
                } else {
                    // Rebuilds from the first pinned match and the pinned matches connected to it;
                    // collapsePair detaches pinned pictures left out, and every unpinned picture
                    // is detached next.
                    clear()
                    collapsePair(pinMatches, pinnedPictures)
                    notPinnedPictures.forEach {
                        if (!it.remove(null, owner)) throw IllegalStateException("Check failed.") else null
                    }
                    // Example: pinned P1, P2 and unpinned U1, U2 with matches P1-P2, U1-U2 and
                    // P2-U1: P2-U1 is dropped, P1 and P2 stay, and 4 - 2 = 2 is sent as -2.
                    deleteCount = oldGroupSize - images.size()
                }
            }
        } finally {
            lock.unlock()
        }
        if (deleteCount < 0) return false
        // These lists now hold only matches collapsePair did not take back, and they go to
        // GroupMatcher after the lock is released.
        pinMatches.forEach {
            GroupMatcher.addMatchToGroups(it, owner.frozen)
        }
        unPinMatches.forEach {
            GroupMatcher.addMatchToGroups(it, owner.frozen)
        }
        val count = deleteCount
        withContext(Dispatchers.Main) {
            ActionRegistry.fire("GroupChanged", EventParams().put("Group", owner).put("ImageInGroupsCountChange", -count))
        }
        return true
    }

    /**
     * Adds back to this group the first match of matchList and every match connected to it,
     * together with their images. Added matches are removed from matchList and added images
     * from collapseImagesSet.
     *
     * The images still left in collapseImagesSet are detached from the owner group.
     */
    private fun collapsePair(
        matchList: MutableList<ImageMatch>,
        collapseImagesSet: MutableCollection<Picture>
    ) {
        var found = true
        var im1: Picture
        var im2: Picture
        // Initialize seeding
        var im: ImageMatch = matchList.removeAt(0)
        // The set must be empty on entry; callers clear it first.
        if (!add(im)) throw IllegalStateException("Group is not empty")
        im1 = im.first()
        im2 = im.second()

        if (!images.add(im1)) throw IllegalStateException("Image already in the group") else collapseImagesSet.remove(im1)
        if (!images.add(im2)) throw IllegalStateException("Image already in the group") else collapseImagesSet.remove(im2)
        // The scan restarts after each match it adds, so a match skipped earlier is picked up once
        // a later one links it in; the loop ends after a pass that adds nothing. Example: the list
        // A-B, C-D, B-C seeds A-B, skips C-D, adds B-C, then rescans and adds C-D.
        while (found) {
            found = false
            val matchIterator: MutableIterator<ImageMatch> = matchList.iterator()
            while (matchIterator.hasNext()) {
                im = matchIterator.next()
                im1 = im.first()
                im2 = im.second()
                if (!images.contains(im1) && !images.contains(im2)) {
                    continue
                } else if (!add(im)) throw IllegalStateException("Illegal group")
                collapseImagesSet.remove(im1)
                images.add(im1)
                collapseImagesSet.remove(im2)
                images.add(im2)
                matchIterator.remove()
                found = true
                break
            }
        }
        // Pictures still in the set were not reached from the seed and are detached from this
        // owner; this changes the caller's collection.
        collapseImagesSet.forEach {
            if (!it.remove(null, owner)) throw IllegalStateException("Check failed.") else null
        }
    }

    /**
     * Empties both lists and makes every picture leave its group, firing GroupRemoved only if the
     * inherited clear reported a change.
     */
    fun removeGroup() {
        // Runs on the Swing thread, unlike the other mutators, and fires its event there.
        SwingThreadChecks.assertOnSwingThread()
        var oldDim = 0
        lockWrite()
        try {
            if (super.clear()) {
                oldDim = images.size()
                val localGroupImages = images.toArray()
                images.clear()
                localGroupImages.forEach {
                    it.leaveGroup()
                }
            }
        } finally {
            unlockWrite()
        }
        if (oldDim != 0) {
            ActionRegistry.fire("GroupRemoved", EventParams().put("Group", owner).put("ImageInGroupsCountChange", -oldDim))
        }
    }

    fun matches(): Array<ImageMatch> = toArray()

    /**
     * The number of match steps from the first image to the farthest one, found breadth-first
     * over the matches; 0 for an empty or one-image group.
     */
    fun depth(): Int {
        val all = toArray()
        if (all.isEmpty()) return 0
        val seen = TreeSet<Picture>()
        var level = listOf(firstImage())
        seen.addAll(level)
        var depth = 0
        while (true) {
            val next = ArrayList<Picture>()
            for (match in all) {
                val a = match.first()
                val b = match.second()
                // Example: matches A-B and B-C with A first give level {A}, then {B} at depth 1,
                // then {C} at depth 2, then nothing, so 2.
                if (a in level && seen.add(b)) next.add(b)
                if (b in level && seen.add(a)) next.add(a)
            }
            if (next.isEmpty()) return depth
            depth++
            level = next
        }
    }

    fun groupIterator(): Iterator<Picture> {
        return images.iterator()
    }

    /**
     * Draws the group as an adjacency grid in picture-list order: x where two pictures share a
     * match, a backslash on the diagonal and a dot elsewhere. Example: pictures A, B, C with A-B
     * and B-C give rows \x., x\x and .x\ .
     */
    override fun toString(): String {
        val ret = StringBuilder()
        val currdim = images.size()
        val boolMatrix = Array(currdim) { BooleanArray(currdim) }
        forEach {
            val first = images.indexOf(it.first())
            check(!(first < 0)) { "First image is not in the image list" }
            val second: Int = images.indexOf(it.second())
            // Each match's first picture must come before its second in the picture list; check
            // throws IllegalStateException otherwise.
            check(!(second <= first)) { "Second image is not in the image list or is before first one" }
            boolMatrix[second][first] = true
            boolMatrix[first][second] = boolMatrix[second][first]
        }

        for (x in 0 until currdim) {
            for (y in 0 until currdim) {
                ret.append(if (boolMatrix[x][y]) 'x' else if (x == y) '\\' else '.')
            }
            ret.append('\n')
        }
        return ret.toString()
    }

    companion object {
        /**
         * One lock for the whole class rather than one per group. It is reentrant, so a thread
         * that holds it can take it again.
         */
        private val lock = ReentrantLock()
    }
}
