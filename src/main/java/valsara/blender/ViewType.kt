package valsara.blender

import java.awt.image.BufferedImage
import valsara.conf.Options

/**
 * What a blend renders: a group thumbnail, the label map, the on-screen view or the full
 * panorama. Each type has one blank image, returned when there is nothing to draw; callers tell
 * it from a rendered image by identity.
 */
enum class ViewType {
    Thumbnail, Map, View, Panorama;

    /**
     * Built lazily, once per constant. The Thumbnail size is read from Options on first use, so
     * later option changes do not resize it.
     */
    private val blank: BufferedImage by lazy {
        // All other types share the shape of a 1 x 1 image, one object each.
        if (this == Thumbnail) BufferedImage(Options.getGroupThumbnailWidth(), Options.getGroupThumbnailHeight(), BufferedImage.TYPE_INT_ARGB)
        else BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
    }

    /** The blank image of this type, always the same object. */
    fun defaultImage(): BufferedImage = blank

    /** Shown while the real image is not ready. */
    fun placeholder(): BufferedImage = blank

    /** Returned by a render that was stopped or whose cache was closed. */
    fun emptyResult(): BufferedImage = blank
}
