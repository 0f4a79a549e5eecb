/*
 * Turns an array of pairwise image matches into a PageImageCache by running one ProjectionSet
 * through a fixed sequence of stages that each change it in place. The stages are: linking the
 * pairs into a homography per picture, normalizing, filtering, bundle optimization, optional
 * refinement, a second filter, border sampling and inversion. The set is checked for emptiness
 * after every stage, so no later stage runs on zero pictures. A failure or an empty set yields the
 * shared empty cache, never a partial result.
 */
package valsara.model.data

import java.util.ArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import geometry.projections.Projection
import geometry.shapes.Polygon
import geometry.projections.Point2

object BundleAdjustmentBuilder {
    private val LOG: Logger = LoggerFactory.getLogger("BundleAdjustmentBuilder")
    private const val SAMPLES_PER_EDGE = 16
    /**
     * One shared instance is returned for every empty or failed adjustment, so all such outcomes
     * are the same object.
     */
    private val EMPTY_ADJUSTMENT = PageImageCache(ImageArray(), emptyArray<Projection>(), emptyArray<Polygon>())

    fun getEmptyAdjustment(): PageImageCache =
        EMPTY_ADJUSTMENT

    /**
     * skipRefinement skips only ProjectionRefiner; the second filter, the border snapshot and the
     * inversion still run.
     */
    fun adjust(imageMatchBeans: Array<ImageMatch>, skipRefinement: Boolean): PageImageCache {
        return try {
            val projectionSet = ProjectionSet(imageMatchBeans)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }

            linkImagePairs(projectionSet)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            ProjectionNormalizer.normalize(projectionSet)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            ProjectionFilter.filter(projectionSet, true)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            BundleAdjuster.optimize(projectionSet)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            if (!skipRefinement) {
                ProjectionRefiner.refine(projectionSet)
                if (projectionSet.isEmpty()) {
                    return EMPTY_ADJUSTMENT
                }
            }
            ProjectionFilter.filter(projectionSet, false)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            buildBorderSnapshot(projectionSet)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            invertHomographies(projectionSet)
            if (projectionSet.isEmpty()) {
                return EMPTY_ADJUSTMENT
            }
            projectionSet.buildResult()
        } catch (e: Exception) {
            // Exceptions from any stage, including the ordering checks in linkImagePairs, surface
            // only as the empty result.
            EMPTY_ADJUSTMENT
        }
    }

    /**
     * Matches whose pictures both lack a homography are parked and retried in later rounds, and a
     * new round starts only if the last one made progress.
     */
    private fun linkImagePairs(projectionSet: ProjectionSet) {
        val priorityQueue = projectionSet.copyQueue()
        val parked = ArrayList<ImageMatch>(projectionSet.pictureCount())
        var imageMatchBean = priorityQueue.poll()
        var firstImage = imageMatchBean.first()
        var secondImage = imageMatchBean.second()
        // Each match must name its images in ascending compareTo order, with the second at a later
        // index; otherwise an IllegalStateException aborts the whole adjustment.
        if (firstImage.compareTo(secondImage) < 0) {
            val firstIndex = projectionSet.indexOf(firstImage)
            if (firstIndex < 0) {
                throw IllegalStateException("First image not found")
            }
            val secondIndex = projectionSet.indexOf(secondImage)
            if (secondIndex <= firstIndex) {
                throw IllegalStateException("Second image not found or before the first one")
            }
            // The first polled match seeds the chain: both of its projections are taken as given
            // and anchor the common frame.
            projectionSet.setHomography(firstIndex, imageMatchBean.firstProjection())
            projectionSet.setHomography(secondIndex, imageMatchBean.secondProjection())
            // size counts the matches pending when the current round began and is the yardstick
            // for progress.
            var size = priorityQueue.size
            while (!priorityQueue.isEmpty()) {
                imageMatchBean = priorityQueue.poll()
                firstImage = imageMatchBean.first()
                secondImage = imageMatchBean.second()
                if (firstImage.compareTo(secondImage) < 0) {
                    val pairFirstIndex = projectionSet.indexOf(firstImage)
                    if (pairFirstIndex < 0) {
                        throw IllegalStateException("First image not found")
                    }
                    val pairSecondIndex = projectionSet.indexOf(secondImage)
                    if (pairSecondIndex <= pairFirstIndex) {
                        throw IllegalStateException("Second image not found or before the first one")
                    }
                    val firstHomography = projectionSet.getHomography(pairFirstIndex)
                    val secondHomography = projectionSet.getHomography(pairSecondIndex)
                    // Neither picture is anchored yet, so the match waits; if it was the last one,
                    // control falls through to the round-end check below.
                    if (firstHomography == null && secondHomography == null) {
                        parked.add(imageMatchBean)
                        if (!priorityQueue.isEmpty()) {
                            continue
                        }
                    }
                    // The second picture's known homography is composed with the pairwise
                    // projection to place the first picture; if composing throws, the match is
                    // parked instead.
                    if (firstHomography == null && secondHomography != null) {
                        try {
                            projectionSet.setHomography(pairFirstIndex, secondHomography.compose(imageMatchBean.projectionBetween(firstImage, secondImage)))
                        } catch (e: Exception) {
                            parked.add(imageMatchBean)
                            if (!priorityQueue.isEmpty()) {
                                continue
                            }
                        }
                    }
                    if (firstHomography != null && secondHomography == null) {
                        try {
                            projectionSet.setHomography(pairSecondIndex, firstHomography.compose(imageMatchBean.projectionBetween(secondImage, firstImage)))
                        } catch (e: Exception) {
                            parked.add(imageMatchBean)
                            if (!priorityQueue.isEmpty()) {
                                continue
                            }
                        }
                    }
                    // A match whose pictures were both already anchored just continues; otherwise,
                    // or once the queue is drained, the parked matches are weighed for another
                    // round.
                    if (firstHomography == null || secondHomography == null || priorityQueue.isEmpty()) {
                        if (parked.size != 0) {
                            // Requeue only if matches were consumed since size was taken. Example:
                            // size 5, two parked, queue empty gives 2 < 5, so both are requeued
                            // with size 2. If neither links, 0 + 2 < 2 fails and they are dropped
                            // as a separate group.
                            if (priorityQueue.size + parked.size < size) {
                                priorityQueue.addAll(parked)
                                size = priorityQueue.size
                                parked.clear()
                            } else {
                                LOG.warn("An independent image group of size " + parked.size + " exists!")
                                parked.clear()
                            }
                        } else {
                            continue
                        }
                    } else {
                        continue
                    }
                } else {
                    throw IllegalStateException("Invalid image order in matching bean")
                }
            }
            if (parked.size != 0) {
                throw IllegalStateException("Some couple have not been processed")
            }
            projectionSet.compact()
            return
        }
        throw IllegalStateException("Invalid image order in matching bean")
    }

    /**
     * Each picture's outline is projected through its homography to form its border polygon; a
     * picture whose outline is not a valid polygon loses its homography.
     */
    private fun buildBorderSnapshot(projectionSet: ProjectionSet) {
        val pictureCount = projectionSet.pictureCount()
        val borders = ArrayList<Polygon>(pictureCount)
        for (i in 0 until pictureCount) {
            val homography = projectionSet.requireHomography(i)
            val picture = projectionSet.getPicture(i)
            val width = picture.width
            val height = picture.height
            val points = ArrayList<Point2>(64)
            // Sample the image outline clockwise: top, right, bottom, left.
            var topStep = 0
            // With 16 samples per edge, a picture 320 pixels wide gives top x values of 0, 20 and
            // so on up to 300; a point whose projection throws is left out of the outline.
            while (topStep < SAMPLES_PER_EDGE) {
                try {
                    points.add(homography.project((topStep * width) / SAMPLES_PER_EDGE.toDouble(), 0.0))
                } catch (e: Exception) {
                }
                topStep++
            }
            var rightStep = 0
            while (rightStep < SAMPLES_PER_EDGE) {
                try {
                    points.add(homography.project(width.toDouble(), (rightStep * height) / SAMPLES_PER_EDGE.toDouble()))
                } catch (e: Exception) {
                }
                rightStep++
            }
            // The bottom and left edges count down from 16 to 1, so the outline keeps going
            // clockwise from the corner where the previous edge ended and never repeats the
            // starting corner.
            var bottomStep = SAMPLES_PER_EDGE
            while (bottomStep > 0) {
                try {
                    points.add(homography.project((bottomStep * width) / SAMPLES_PER_EDGE.toDouble(), height.toDouble()))
                } catch (e: Exception) {
                }
                bottomStep--
            }
            var leftStep = SAMPLES_PER_EDGE
            while (leftStep > 0) {
                try {
                    points.add(homography.project(0.0, (leftStep * height) / SAMPLES_PER_EDGE.toDouble()))
                } catch (e: Exception) {
                }
                leftStep--
            }
            val border = Polygon(points)
            var isValid = false
            try {
                isValid = border.isValid()
            } catch (e: Exception) {
            }
            if (isValid) {
                borders.add(border)
            } else {
                // The cleared homography lets compact drop this picture, so pictures stay aligned
                // by index with borders, which holds only valid polygons.
                projectionSet.setHomography(i, null)
            }
        }
        projectionSet.compact()
        projectionSet.setBorders(borders.toTypedArray())
        // After compaction, each remaining picture must pair with exactly one border.
        if (projectionSet.pictureCount() != borders.size) {
            throw IllegalStateException("Incompatible border snapshot")
        }
    }

    /**
     * Each homography is replaced by its inverse; one that cannot be inverted is logged and
     * cleared, then compacted away like the invalid borders.
     */
    private fun invertHomographies(projectionSet: ProjectionSet) {
        val pictureCount = projectionSet.pictureCount()
        for (i in 0 until pictureCount) {
            try {
                projectionSet.setHomography(i, projectionSet.requireHomography(i).inverse())
            } catch (e: Exception) {
                LOG.warn("Cannot invert an homography:", e)
                projectionSet.setHomography(i, null)
            }
        }
        projectionSet.compact()
    }
}
