/*
 * Holds one set of image-matching and panorama parameters as volatile fields, with defaults taken
 * from Options constants and processor counts. Options keeps one live instance and changes it
 * through its setters and presets, while copy gives callers a snapshot that later changes do not
 * affect.
 */
package valsara.conf

class ConfigurationBean : Cloneable {

    @Volatile var nbThreadsDigest: Int = Options.getDefaultNbThreadsDigest()
    @Volatile var nbThreadsMatching: Int = Options.getDefaultNbThreadsMatching()
    @Volatile var sampleSize: Int = Options.DEFAULT_SAMPLE_SIZE
    @Volatile var descriptorSearchDistanceRadius: Float = Options.DEFAULT_DESCRIPTOR_SEARCH_DISTANCE_RADIUS
    @Volatile var descriptorSearchDepthFactor: Int = Options.DEFAULT_DESCRIPTOR_SEARCH_DEPTH_FACTOR
    @Volatile var octaves: Int = 5
    @Volatile var digestThreshold: Float = 800.0f
    @Volatile var modelThreshold: Float = Options.DEFAULT_MODEL_THRESHOLD
    @Volatile var isDuplicateMode: Boolean = false
    @Volatile var modeStrength: Int = Options.DEFAULT_MODE_STRENGTH
    @Volatile var blendingMode: Int = Options.BLENDING_MODE_FIRST
    @Volatile var panoramaSizeMode: Int = Options.PANORAMA_SIZE_MODE_FIRST
    @Volatile var panoramaMaxSize: Int = Options.DEFAULT_PANORAMA_MAX_SIZE

    val isFeatherBlending: Boolean
        get() = blendingMode == Options.BLENDING_MODE_FIRST

    fun isFullSizePanorama(): Boolean = panoramaSizeMode == Options.PANORAMA_SIZE_MODE_FIRST

    fun isMaxSizePanorama(): Boolean = panoramaSizeMode == Options.PANORAMA_SIZE_MODE_SECOND

    // Copie superficielle obtenue par clone()
    fun copy(): ConfigurationBean {
        // Object.clone copies every field value, and all fields are primitives, so the copy shares
        // no mutable state with the original.
        try {
            return super.clone() as ConfigurationBean
        } catch (e: CloneNotSupportedException) {
            throw RuntimeException(e)
        }
    }

    public override fun clone(): Any = copy()

    /**
     * Returns -1 outside max-size mode. Options.getPanoramaMaxSize replaces that with its default,
     * and saveProperties writes it to the file as is.
     */
    fun getFixedPanoramaMaxSize(): Int = if (isMaxSizePanorama()) panoramaMaxSize else -1
}
