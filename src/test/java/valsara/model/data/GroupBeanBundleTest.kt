package valsara.model.data

import app.fundamental.FundamentalMatrix
import detection.pages.DescriptorListImpl
import geometry.projections.IdentityProjection
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import math.algebra.Matrix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * A group's bundle holds every page of its matches, and a match added later gives a new bundle
 * with the new page rather than the old one drawn again.
 */
class GroupBeanBundleTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun privateSettings() {
            System.setProperty("user.home", Files.createTempDirectory("valsara-home").toString())
        }
    }

    private fun picture(name: String) =
        Picture(File("/photos/$name.jpg")).apply { setImageSize(DescriptorListImpl(), 640, 480) }

    private val fundamental = FundamentalMatrix(Matrix(3, 3, doubleArrayOf(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0)))

    private fun link(a: Picture, b: Picture) = runBlocking {
        val identity = IdentityProjection.getInstance()
        GroupMatcher.addMatchToGroupsTs(ImageMatch(a, b, identity, identity, fundamental, 0.9f, emptyList<Any>()), false)
    }

    @Test
    fun bundleFollowsTheMatchesOfTheGroup() = runBlocking {
        val (a, b, c) = listOf(picture("a"), picture("b"), picture("c"))
        link(a, b)
        val group = a.group!!
        val first = group.ensureLoaded()
        assertTrue(first.isOpen)
        assertEquals(2, first.pageCount)
        link(b, c)
        assertEquals(3, group.ensureLoaded().pageCount)
    }
}
