package valsara.blender

import java.awt.image.BufferedImage

/**
 * A cancellable rendering step: run renders while cancelCheck answers true and returns the image,
 * or a placeholder when it was stopped.
 */
interface BlendJob {
    /**
     * cancelCheck is polled while rendering; a false answer ends the run early.
     */
    suspend fun run(cancelCheck: () -> Boolean): BufferedImage?

    /**
     * Ratio reported by the job.
     */
    val ratio: Double

    val name: String

    /** Blend steps done so far, 0 before run. */
    val progress: Int
}
