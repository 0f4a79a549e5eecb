package valsara.model.data

import app.fundamental.FundamentalMatrix
import detection.pages.DescriptorListImpl
import geometry.projections.IdentityProjection
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import math.algebra.Matrix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * The grouping rules: GroupMatcher joins matched pictures into groups and GroupSet keeps them
 * consistent when pictures leave or a group is split; a group's bundle follows its matches.
 */
class GroupMatcherTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun privateSettings() {
            System.setProperty("user.home", Files.createTempDirectory("valsara-home").toString())
        }
    }

    /**
     * The file is never read: the size, 640x480, is set here with an empty descriptor list.
     */
    private fun picture(name: String) =
        Picture(File("/photos/$name.jpg")).apply { setImageSize(DescriptorListImpl(), 640, 480) }

    // Any rank-2 matrix will do: grouping never reads it.
    private val fundamental = FundamentalMatrix(Matrix(3, 3, doubleArrayOf(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0)))

    private fun match(a: Picture, b: Picture): ImageMatch {
        val identity = IdentityProjection.getInstance()
        // Identity both ways: the match only has to link the two pictures.
        return ImageMatch(a, b, identity, identity, fundamental, 0.9f, emptyList<Any>())
    }

    /**
     * Bridges the suspending addMatchToGroups for tests that are not coroutines.
     */
    private fun link(a: Picture, b: Picture) = runBlocking { GroupMatcher.addMatchToGroups(match(a, b), false) }

    @Test
    fun matchesBetweenPicturesBuildGroups() {
        val (a, b, c) = listOf(picture("a"), picture("b"), picture("c"))
        link(a, b)
        val group = a.group
        assertNotNull(group)
        assertSame(group, b.group)
        link(b, c)
        assertSame(group, c.group)
        assertEquals(3, group!!.count)
    }

    @Test
    fun newMatchMergesTwoGroups() {
        val (a, b, c, d) = listOf(picture("a"), picture("b"), picture("c"), picture("d"))
        link(a, b)
        link(c, d)
        assertNotSame(a.group, c.group)
        link(b, c)
        val merged = a.group!!
        for (p in listOf(b, c, d)) assertSame(merged, p.group)
        assertEquals(4, merged.count)
        // The three matches a-b, c-d and b-c all move into the merged group.
        assertEquals(3, merged.matches.size)
    }

    @Test
    fun removingPicturesShrinksThenRemovesTheGroup() = runBlocking {
        val (a, b, c) = listOf(picture("a"), picture("b"), picture("c"))
        link(a, b)
        link(b, c)
        val group = a.group!!
        ImageBeanRemoveJob(c, group)()
        assertEquals(2, group.count)
        assertNull(c.group)
        ImageBeanRemoveJob(b, group)()
        // A group left with one picture is emptied, so a loses its group as well.
        assertEquals(0, group.count)
        assertNull(a.group)
        assertNull(b.group)
    }

    @Test
    fun groupSplitsIntoPinnedAndUnpinnedParts() = runBlocking {
        val (a, b, c, d) = listOf(picture("a"), picture("b"), picture("c"), picture("d"))
        link(a, b)
        link(b, c)
        link(c, d)
        val group = a.group!!
        a.setPinned(true)
        b.setPinned(true)
        // Pinned a and b stay in the old group; c and d leave together for a new one.
        assertTrue(group.separate().splitGroups())
        assertSame(group, b.group)
        assertEquals(2, group.count)
        val other = c.group!!
        assertNotSame(group, other)
        assertSame(other, d.group)
        assertEquals(2, other.count)
    }

    /** A match added later gives a new bundle with the new page, not the old one drawn again. */
    @Test
    fun bundleFollowsTheMatchesOfTheGroup() = runBlocking {
        val (a, b, c) = listOf(picture("a"), picture("b"), picture("c"))
        link(a, b)
        val group = a.group!!
        val first = group.ensureLoaded()
        assertTrue(first.isOpen)
        assertEquals(2, first.pageCount)
        link(b, c)
        // 3 pages after the third picture joins, so the first bundle was not reused.
        assertEquals(3, group.ensureLoaded().pageCount)
    }

    /**
     * A match or merge that cannot move one of its pictures, taken by another group as two match
     * threads can do, or removed, is undone whole: each group and its pictures still agree.
     */
    @Test
    fun aMoveThatFailsLeavesTheGroupsAsTheyWere() = runBlocking {
        val (a, b, c, d, e) = listOf(picture("a"), picture("b"), picture("c"), picture("d"), picture("e"))
        link(a, b)
        link(c, d)
        val (group, other) = listOf(a.group!!, c.group!!)
        // c already belongs to other, so neither match can move it into group.
        assertFalse(group.separate().matchGroup(match(a, c)))
        assertFalse(group.separate().matchGroup(match(c, e)))
        assertSame(group, a.group)
        assertEquals(listOf(a, b), group.getNodes().toList())
        val bd = match(b, d)
        // A removed c cannot move, so the merge fails and d stays in other too.
        Picture.setState(c, ImageState.Removed)
        assertFalse(group.separate().mergeGroup(other.separate(), bd))
        assertEquals(listOf(a, b), group.getNodes().toList())
        assertSame(other, c.group)
        assertSame(other, d.group)
    }

    /** A bundle build whose caller is cancelled, as the panorama's Cancel does, or a render that
     * fails, here on a file that is gone, lets the next caller build or render. */
    @Test
    fun aCancelledOrFailedBuildDoesNotBlockTheNext() = runBlocking {
        val (a, b) = listOf(picture("a"), picture("b"))
        link(a, b)
        val group = a.group!!
        // Cancelled before it starts; join waits until the cancelled build has ended.
        launch { cancel(); group.ensureLoaded() }.join()
        // A build left held by the cancelled caller would hang here until the timeout.
        val cache = withTimeout(10_000) { group.ensureLoaded() }
        repeat(2) {
            // The pictures' files do not exist, so the render fails; the second try must fail as
            // well, not wait.
            val failure = runCatching { withTimeout(10_000) { cache.loadPageImage(false, false) { true } } }.exceptionOrNull()
            // Any failure other than a timeout passes.
            assertFalse(failure is TimeoutCancellationException)
        }
    }
}
