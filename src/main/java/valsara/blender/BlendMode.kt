package valsara.blender

import valsara.model.data.PageImageCache

/**
 * The two ways of joining the pages of a group: feathering weights the overlaps, cut picks one
 * page per pixel along a seam and then blends the pyramid.
 */
enum class BlendMode {
    Feathering {
        override fun createJob(bundle: PageImageCache, type: ViewType): BlendJob = FeatheringBlender(bundle, type)

        // One pass to sample the pages and one to feather them.
        override fun blendValue(value: Int): Int = doubling.doubledSize(value)

        override fun usesFeathering(): Boolean = true
    },
    Cut {
        override fun createJob(bundle: PageImageCache, type: ViewType): BlendJob = EnhanceFloodBlender(bundle, type)

        // Sampling, the overlap passes and the pyramid levels.
        override fun blendValue(value: Int): Int = padding.paddedSize(value)

        override fun usesFeathering(): Boolean = false
    };

    /**
     * Each call builds a new job for the given page cache and view type.
     */
    abstract fun createJob(bundle: PageImageCache, type: ViewType): BlendJob

    /** The number of blending steps for value pages. */
    abstract fun blendValue(value: Int): Int

    /**
     * True only for Feathering.
     */
    abstract fun usesFeathering(): Boolean

    private companion object {
        /**
         * Created once and shared by both constants.
         */
        val doubling = DoublingMath(null)
        val padding = PaddingMath(null)
    }
}
