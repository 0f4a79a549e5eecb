/*
 * Holds the application's settings in one process-wide object. On first access, its initializer
 * reads options.properties under the user's home directory into plain fields and into a private
 * ConfigurationBean, and uses defaults for missing or malformed keys. Callers read and change
 * settings through getters and setters, many of which delegate to that bean. applyNormalPreset and
 * applyDuplicatePreset rewrite several bean fields at once from one strength value.
 * getConfigurationCopy hands out an independent snapshot, and saveProperties writes every setting
 * back to the same file, replacing its contents.
 */
package valsara.conf

import eventbus.ActionRegistry
import app.bundles.BundleCache
import app.bundles.ValsaraMessages
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.Properties
import javax.swing.JOptionPane
import kotlin.math.roundToInt

object Options {

    const val VERSION = "6.0.0"
    const val MAX_RECENT_FILES = 4
    const val DEFAULT_SAMPLE_SIZE = 640
    const val DEFAULT_DESCRIPTOR_SEARCH_DISTANCE_RADIUS = 0.18f
    const val DEFAULT_DESCRIPTOR_SEARCH_DEPTH_FACTOR = 2
    const val DEFAULT_MODEL_THRESHOLD = 2.0f
    const val DEFAULT_MODE_STRENGTH = 50
    const val BLENDING_MODE_FIRST = 1
    private const val MAX_BLENDING_MODE = 2
    const val PANORAMA_SIZE_MODE_FIRST = 1
    const val PANORAMA_SIZE_MODE_SECOND = 2
    const val DEFAULT_PANORAMA_MAX_SIZE = 2048
    private const val DEFAULT_JPEG_QUALITY = 0.9
    private const val DEFAULT_SAVE_META_DATA = true
    private const val DEFAULT_PANORAMA_NAME = "-Pano"
    private const val DEFAULT_IMAGE_THUMBNAIL_HEIGHT = 100
    private const val DEFAULT_IMAGE_THUMBNAIL_WIDTH = 150
    private const val DEFAULT_GROUP_THUMBNAIL_HEIGHT = 150
    private const val DEFAULT_GROUP_THUMBNAIL_WIDTH = 300

    /**
     * Number of LUD keys read at load; saving caps the list with MAX_RECENT_FILES instead.
     */
    private const val RECENT_FILES_COUNT = 4
    private const val INVALID_VALUE_PREFIX = "Invalid value "
    private const val IN_PROPERTY_FILE_SUFFIX = " in property file "

    private const val LANGUAGE_KEY = "Language"
    private const val NB_THREADS_DIGEST_KEY = "NbThreadsDigest"
    private const val NB_THREADS_MATCHING_KEY = "NbThreadsMatching"
    private const val SAMPLE_SIZE_KEY = "SampleSize"
    private const val DESCRIPTOR_SEARCH_DISTANCE_RADIUS_KEY = "DescriptorSearchDistanceRadius"
    private const val DESCRIPTOR_SEARCH_DEPTH_FACTOR_KEY = "DescriptorSearchDepthFactor"
    private const val OCTAVES_KEY = "Octaves"
    private const val DIGEST_THRESHOLD_KEY = "DigestThreshold"
    private const val MODEL_THRESHOLD_KEY = "ModelThreshold"
    private const val DUPLICATE_MODE_KEY = "DuplicateMode"
    private const val FAST_PANORAMA_KEY = "FastPanorama"
    private const val IMAGE_THUMBNAIL_HEIGHT_KEY = "ImageThumbnailHeight"
    private const val IMAGE_THUMBNAIL_WIDTH_KEY = "ImageThumbnailWidth"
    private const val GROUP_THUMBNAIL_HEIGHT_KEY = "GroupThumbnailHeight"
    private const val GROUP_THUMBNAIL_WIDTH_KEY = "GroupThumbnailWidth"
    private const val BLENDING_MODE_KEY = "BlendingMode"
    private const val PANORAMA_SIZE_MODE_KEY = "PanoramaSizeMode"
    private const val PANORAMA_MAX_SIZE_KEY = "PanoramaMaxSize"
    private const val JPEG_QUALITY_KEY = "JpegQuality"
    private const val SAVE_META_DATA_KEY = "SaveMetaData"
    private const val PANORAMA_NAME_KEY = "PanoramaName"
    private const val RECENT_FILE_KEY_PREFIX = "LUD"
    private const val MODE_STRENGTH_KEY = "ModeStrength"
    private const val EULA_KEY = "Eula"
    private const val VERSION_KEY = "Version"
    private const val DMT_CORRELATION_KEY = "DMTCor2"
    private const val DMT_COUNT_KEY = "DMTCnt2"
    private const val SMT_CORRELATION_KEY = "SMTCor2"
    private const val SMT_COUNT_KEY = "SMTCnt2"
    private const val SBM_KEY = "SBM"
    private const val SMT_KEY = "SMT"
    private const val UPDATE_URL_KEY = "UpdateUrl"
    private const val DEFAULT_UPDATE_URL = "http://www.vendor.example/download/"

    private val LOG = LoggerFactory.getLogger("Options")
    private const val APP_DIR_NAME = ".valsara"
    private const val OPTIONS_FILE_NAME = "options.properties"

    /**
     * The file path is fixed at initialization from the user.home system property, and both
     * loading and saving use it.
     */
    private val USER_HOME = System.getProperty("user.home")
    private val APP_DIR = "$USER_HOME/$APP_DIR_NAME"
    private val PROPERTY_FILE_PATH = "$APP_DIR/$OPTIONS_FILE_NAME"

    /**
     * Both thread defaults equal the processor count seen when this object initializes. They must
     * be set before configuration below, because ConfigurationBean's field defaults call back into
     * getDefaultNbThreadsDigest and getDefaultNbThreadsMatching during this initialization.
     */
    private val DEFAULT_NB_THREADS_DIGEST = countProcessors()
    private val DEFAULT_NB_THREADS_MATCHING = countProcessors()


    @Volatile private var locale = Locale.getDefault()
    @Volatile private var imageThumbnailHeight = DEFAULT_IMAGE_THUMBNAIL_HEIGHT
    @Volatile private var imageThumbnailWidth = DEFAULT_IMAGE_THUMBNAIL_WIDTH
    @Volatile private var groupThumbnailHeight = DEFAULT_GROUP_THUMBNAIL_HEIGHT
    @Volatile private var groupThumbnailWidth = DEFAULT_GROUP_THUMBNAIL_WIDTH
    /**
     * Starts true, but once a file is loaded it becomes false if the FastPanorama key is absent,
     * because that key defaults to "no".
     */
    @Volatile private var fastPanorama = true
    @Volatile private var jpegQuality = DEFAULT_JPEG_QUALITY
    @Volatile private var saveMetaData = DEFAULT_SAVE_META_DATA
    @Volatile private var panoramaName = DEFAULT_PANORAMA_NAME
    /**
     * Most recent entry first. In memory it can hold more than four entries, and saveProperties
     * writes only the first MAX_RECENT_FILES.
     */
    private val recentFiles = ArrayList<String>(RECENT_FILES_COUNT)
    private var eula = "no"
    private var version = ""
    /**
     * Running means of correlation samples and their counts. The dmt pair is used when
     * duplicateMode is true and the smt pair otherwise; see addCorrelationSample.
     */
    private var dmtCorrelation = 1.0
    private var dmtCount = 0
    private var smtCorrelation = 1.0
    private var smtCount = 0
    @Volatile private var sbmEnabled = false
    @Volatile private var smtEnabled = false
    // True once a Language key was read from the file; the locale itself always has a default.
    @Volatile private var languageRead = false
    // Address of the update site, under which the version files are read.
    @Volatile private var updateUrl = DEFAULT_UPDATE_URL
    /**
     * Live settings read by the delegating accessors. It is declared after the thread defaults and
     * before the init block, so it exists when loadProperties fills it.
     */
    private val configuration = ConfigurationBean()

    /**
     * Property initializers and this block run in declaration order, so loading happens once, on
     * first access to Options, after every field above has its default.
     */
    init {
        loadProperties()
    }

    // Getters globaux
    fun getLocale(): Locale = locale
    /**
     * These are the processor counts taken at initialization, not the user's configured thread
     * counts, which getNbThreadsDigest and getNbThreadsMatching return.
     */
    fun getDefaultNbThreadsDigest(): Int = DEFAULT_NB_THREADS_DIGEST
    fun getDefaultNbThreadsMatching(): Int = DEFAULT_NB_THREADS_MATCHING
    fun isFastPanorama(): Boolean = fastPanorama
    fun getImageThumbnailHeight(): Int = imageThumbnailHeight
    fun setImageThumbnailHeight(h: Int) { imageThumbnailHeight = h }
    fun getImageThumbnailWidth(): Int = imageThumbnailWidth
    fun setImageThumbnailWidth(w: Int) { imageThumbnailWidth = w }
    fun getJpegQuality(): Double = jpegQuality
    fun setJpegQuality(q: Double) { jpegQuality = q }

    // Accesseurs délégués à la configuration courante
    fun getDigestThreshold(): Float = configuration.digestThreshold
    fun getModelThreshold(): Float = configuration.modelThreshold
    fun getNbThreadsDigest(): Int = configuration.nbThreadsDigest
    fun getNbThreadsMatching(): Int = configuration.nbThreadsMatching
    fun getSampleSize(): Int = configuration.sampleSize
    fun getDescriptorSearchDistanceRadius(): Float = configuration.descriptorSearchDistanceRadius
    fun getDescriptorSearchDepthFactor(): Int = configuration.descriptorSearchDepthFactor
    fun getOctaves(): Int = configuration.octaves
    fun isFeatherBlending(): Boolean = configuration.isFeatherBlending
    fun isFullSizePanorama(): Boolean = configuration.isFullSizePanorama()
    fun isMaxSizePanorama(): Boolean = configuration.isMaxSizePanorama()
    /**
     * Returns the stored size only in max-size mode and only if it is positive. Full-size mode
     * yields -1 from the bean, and a stored 0 or -1 also falls back to DEFAULT_PANORAMA_MAX_SIZE,
     * 2048.
     */
    fun getPanoramaMaxSize(): Int {
        val size = configuration.getFixedPanoramaMaxSize()
        return if (size > 0) size else DEFAULT_PANORAMA_MAX_SIZE
    }

    /**
     * Returns a new array, so callers cannot change the list through it.
     */
    fun getRecentFiles(): Array<String> = recentFiles.toTypedArray()
    /**
     * Only the exact string "yes" counts; anything else read from the file, including "Yes",
     * leaves the EULA unaccepted.
     */
    fun isEulaAccepted(): Boolean = "yes" == this.eula
    fun isDuplicateMode(): Boolean = configuration.isDuplicateMode
    fun getModeStrength(): Int = configuration.modeStrength
    fun isSaveMetaData(): Boolean = saveMetaData
    fun getPanoramaName(): String = panoramaName
    fun isSbmEnabled(): Boolean = sbmEnabled
    fun isSmtEnabled(): Boolean = smtEnabled
    fun hasLanguage(): Boolean = languageRead
    fun getUpdateUrl(): String = updateUrl
    /**
     * Changes only the flag; unlike applyDuplicatePreset, it leaves every derived parameter as it
     * is.
     */
    fun setDuplicateMode(b: Boolean) { configuration.isDuplicateMode = b }

    /**
     * Because the bean's fields are all primitives, later setter or preset calls do not change a
     * copy already returned.
     */
    fun getConfigurationCopy(): ConfigurationBean {
        return configuration.copy()
    }

    /**
     * True after setLanguage, or after a Language key was read, because both build the locale with
     * an empty country; the system default locale may have one.
     */
    fun isCountryEmpty(): Boolean = "" == locale.country

    /**
     * A stored value of zero or below reads as the default, 150 here and 300 for the width below,
     * without changing the field.
     */
    fun getGroupThumbnailHeight(): Int {
        return if (groupThumbnailHeight > 0) groupThumbnailHeight else DEFAULT_GROUP_THUMBNAIL_HEIGHT
    }

    fun getGroupThumbnailWidth(): Int {
        return if (groupThumbnailWidth > 0) groupThumbnailWidth else DEFAULT_GROUP_THUMBNAIL_WIDTH
    }

    /**
     * Fires the GroupThumbnailSize action only when the width or height actually changes, so
     * setting the same size again notifies no one.
     */
    fun setGroupThumbnailSize(w: Int, h: Int) {
        if (groupThumbnailWidth != w || groupThumbnailHeight != h) {
            groupThumbnailWidth = w
            groupThumbnailHeight = h
            ActionRegistry.fire("GroupThumbnailSize")
        }
    }

    // Setteurs délégués
    fun setNbThreadsDigest(nb: Int) { configuration.nbThreadsDigest = nb }
    fun setNbThreadsMatching(nb: Int) { configuration.nbThreadsMatching = nb }
    fun setSampleSize(size: Int) { configuration.sampleSize = size }
    fun setDescriptorSearchDistanceRadius(radius: Float) { configuration.descriptorSearchDistanceRadius = radius }
    fun setDescriptorSearchDepthFactor(depth: Int) { configuration.descriptorSearchDepthFactor = depth }
    fun setOctaves(octaves: Int) { configuration.octaves = octaves }
    fun setDigestThreshold(threshold: Float) { configuration.digestThreshold = threshold }
    fun setModelThreshold(threshold: Float) { configuration.modelThreshold = threshold }
    /**
     * Takes effect only while max-size mode is selected; see getPanoramaMaxSize.
     */
    fun setPanoramaMaxSize(size: Int) { configuration.panoramaMaxSize = size }
    fun setFullSizePanorama() { configuration.panoramaSizeMode = PANORAMA_SIZE_MODE_FIRST }
    fun setMaxSizePanorama() { configuration.panoramaSizeMode = PANORAMA_SIZE_MODE_SECOND }
    /**
     * Passing false selects MAX_BLENDING_MODE, 2, which makes isFeatherBlending false.
     */
    fun setFeatherBlending(flag: Boolean) { configuration.blendingMode = if (flag) BLENDING_MODE_FIRST else MAX_BLENDING_MODE }
    /**
     * Builds a locale with no country and pushes it to BundleCache. hasLanguage is not changed,
     * and nothing is written until saveProperties.
     */
    fun setLanguage(languageCode: String) { locale = Locale(languageCode, ""); BundleCache.setLocale(this.locale) }
    fun setSaveMetaData(save: Boolean) { saveMetaData = save }
    fun setPanoramaName(value: String) { panoramaName = value }
    /**
     * Moves an existing entry to the front instead of duplicating it, compared by string equality:
     * [a, b, c] plus b gives [b, a, c].
     */
    fun addRecentFile(value: String) { recentFiles.remove(value); recentFiles.add(0, value) }

    /**
     * Returns the running mean kept by addCorrelationSample, or 1.0 when no sample was recorded or
     * loaded.
     */
    fun getCorrelation(duplicateMode: Boolean): Double {
        return if (duplicateMode) {
            dmtCorrelation
        } else {
            smtCorrelation
        }
    }

    fun addCorrelationSample(duplicateMode: Boolean, correlation: Double) {
        if (duplicateMode) {
            // Incremental mean: (count × mean + sample) / (count + 1). With count 0 the starting
            // 1.0 gets weight zero, so a sample of 0.5 gives 0.5, and a next sample of 0.7 gives
            // (0.5 + 0.7) / 2 = 0.6. Values reach the file only through saveProperties.
            dmtCorrelation = ((dmtCount * dmtCorrelation) + correlation) / (dmtCount + 1)
            dmtCount++
        } else {
            smtCorrelation = ((smtCount * smtCorrelation) + correlation) / (smtCount + 1)
            smtCount++
        }
    }

    /**
     * Switches the live bean to duplicate mode with one octave, digest threshold 800 and depth
     * factor 3. ms is not range-checked here, and thread counts, sample size and fastPanorama stay
     * unchanged.
     */
    fun applyDuplicatePreset(ms: Int) {
        configuration.isDuplicateMode = true
        configuration.octaves = 1
        configuration.modeStrength = ms
        configuration.digestThreshold = 800.0f
        // The radius shrinks by 0.0006 per strength point: ms 0 gives 0.18, ms 50 gives 0.15, and
        // ms 100 gives 0.12.
        configuration.descriptorSearchDistanceRadius = DEFAULT_DESCRIPTOR_SEARCH_DISTANCE_RADIUS - (6.0f * ms / 10000.0f)

        configuration.descriptorSearchDepthFactor = 3
        // Falls linearly from 3.0 at ms 0, through 2.0 at ms 50, to 1.0 at ms 100;
        // applyNormalPreset uses the same formula.
        configuration.modelThreshold = 3.0f - (2.0f * ms / 100.0f)
    }

    /**
     * Leaves duplicate mode and derives the matching parameters from ms. fastPano is stored in the
     * Options field, not in the bean.
     */
    fun applyNormalPreset(ms: Int, fastPano: Boolean) {
        configuration.isDuplicateMode = false
        configuration.modeStrength = ms
        fastPanorama = fastPano
        if (fastPanorama) {
            configuration.octaves = 1
        } else {
            // Uses 5 minus ms/50 rounded half up: ms 0 gives 5, ms 25 gives 4 because 0.5 rounds
            // to 1, ms 50 gives 4, and ms 100 gives 3.
            configuration.octaves = 5 - (ms / 50.0f).roundToInt()
        }
        // Adds 14 per strength point to 100: ms 0 gives 100, ms 50 gives 800, and ms 100 gives
        // 1500.
        configuration.digestThreshold = 100.0f + 14.0f * ms
        // ms 0 gives 0.23, ms 50 gives 0.205, and ms 100 gives 0.18.
        configuration.descriptorSearchDistanceRadius = 0.23f - (ms / 2000.0f)

        // Must follow the octave assignment because it reads the value just set: fast mode gives
        // 2, and slow mode at ms 50 gives 5.
        configuration.descriptorSearchDepthFactor = configuration.octaves+1
        configuration.modelThreshold = 3.0f - (2.0f * ms / 100.0f)
    }

    /**
     * Saves at once, so acceptance is on disk without waiting for another saveProperties call.
     */
    fun acceptEula() {
        eula = "yes"
        saveProperties()
    }

    private fun countProcessors(): Int = Runtime.getRuntime().availableProcessors()

    private fun loadProperties() {
        val directory = File(APP_DIR)
        // Creates only the last directory level, and its result is not checked.
        if (!directory.exists()) directory.mkdir()

        val file = File(PROPERTY_FILE_PATH)
        // With no file yet, all fields keep their initializer defaults, including fastPanorama set
        // to true.
        if (!file.exists()) return

        // A read-only file is reported, but this check does not stop loading, which needs only
        // read access.
        if (!file.canWrite()) {
            JOptionPane.showMessageDialog(null,
                ValsaraMessages.getMessage("Options.PropFile") + " (" + PROPERTY_FILE_PATH + ") " +
                        ValsaraMessages.getMessage("Options.CannotWrite") + "\n\n" +
                        ValsaraMessages.getMessage("Options.PleaseCorrect"),
                ValsaraMessages.getMessage("Options.PropWriteError"), JOptionPane.WARNING_MESSAGE)
        }

        // An unreadable file is reported and loading stops, leaving the defaults in place.
        if (!file.canRead()) {
            JOptionPane.showMessageDialog(null,
                ValsaraMessages.getMessage("Options.PropFile") + " (" + PROPERTY_FILE_PATH + ") " +
                        ValsaraMessages.getMessage("Options.CannotRead") + "\n\n" +
                        ValsaraMessages.getMessage("Options.PleaseCorrect"),
                ValsaraMessages.getMessage("Options.PropReadError"), JOptionPane.WARNING_MESSAGE)
            return
        }

        val properties = Properties()
        try {
            FileInputStream(PROPERTY_FILE_PATH).use { properties.load(it) }
        } catch (ex: Exception) {
            // Values are copied into fields only after load returns, so a load error leaves every
            // field at its default.
            LOG.warn("Error with property file $PROPERTY_FILE_PATH", ex)
            return
        }

        // A present Language key replaces the system locale with one that has no country.
        // languageRead records whether the key existed, even if its value is empty.
        val lang = properties.getProperty(LANGUAGE_KEY, null)
        if (lang != null) locale = Locale(lang, "")
        languageRead = lang != null
        // A missing, empty or whitespace-only UpdateUrl falls back to the default, and surrounding
        // spaces are trimmed.
        updateUrl = properties.getProperty(UPDATE_URL_KEY, DEFAULT_UPDATE_URL).trim().ifEmpty { DEFAULT_UPDATE_URL }

        // Thumbnail sizes are taken as read, even zero or negative ones. The group getters
        // substitute defaults for non-positive values, but the image getters do not.
        imageThumbnailHeight   = readIntProperty(properties, IMAGE_THUMBNAIL_HEIGHT_KEY, DEFAULT_IMAGE_THUMBNAIL_HEIGHT)
        imageThumbnailWidth    = readIntProperty(properties, IMAGE_THUMBNAIL_WIDTH_KEY, DEFAULT_IMAGE_THUMBNAIL_WIDTH)
        groupThumbnailHeight   = readIntProperty(properties, GROUP_THUMBNAIL_HEIGHT_KEY, DEFAULT_GROUP_THUMBNAIL_HEIGHT)
        groupThumbnailWidth    = readIntProperty(properties, GROUP_THUMBNAIL_WIDTH_KEY, DEFAULT_GROUP_THUMBNAIL_WIDTH)

        configuration.nbThreadsDigest   = readIntProperty(properties, NB_THREADS_DIGEST_KEY, DEFAULT_NB_THREADS_DIGEST)
        configuration.nbThreadsMatching = readIntProperty(properties, NB_THREADS_MATCHING_KEY, DEFAULT_NB_THREADS_MATCHING)
        configuration.sampleSize        = readIntProperty(properties, SAMPLE_SIZE_KEY, DEFAULT_SAMPLE_SIZE)
        configuration.descriptorSearchDistanceRadius = readFloatProperty(properties, DESCRIPTOR_SEARCH_DISTANCE_RADIUS_KEY, DEFAULT_DESCRIPTOR_SEARCH_DISTANCE_RADIUS)
        configuration.descriptorSearchDepthFactor    = readIntProperty(properties, DESCRIPTOR_SEARCH_DEPTH_FACTOR_KEY, DEFAULT_DESCRIPTOR_SEARCH_DEPTH_FACTOR)
        // The fallbacks 5 and 800 match the ConfigurationBean initializers.
        configuration.octaves                        = readIntProperty(properties, OCTAVES_KEY, 5)
        configuration.digestThreshold                = readFloatProperty(properties, DIGEST_THRESHOLD_KEY, 800.0f)
        // Only the exact value "yes" turns duplicate mode on; any other text, including "true",
        // leaves it off.
        configuration.isDuplicateMode                  = "yes" == properties.getProperty(DUPLICATE_MODE_KEY, "no")

        var strength = readIntProperty(properties, MODE_STRENGTH_KEY, DEFAULT_MODE_STRENGTH)
        // Clamped to 0..100: 150 becomes 100, and -5 becomes 0.
        configuration.modeStrength = if (strength < 0) 0 else if (strength > 100) 100 else strength

        fastPanorama = "yes" == properties.getProperty(FAST_PANORAMA_KEY, "no")
        configuration.modelThreshold = readFloatProperty(properties, MODEL_THRESHOLD_KEY, DEFAULT_MODEL_THRESHOLD)

        var mode = readIntProperty(properties, BLENDING_MODE_KEY, BLENDING_MODE_FIRST)
        // Values outside 1..2 fall back to BLENDING_MODE_FIRST, so 0 or 3 become 1.
        configuration.blendingMode = if (mode < BLENDING_MODE_FIRST || mode > MAX_BLENDING_MODE) BLENDING_MODE_FIRST else mode

        mode = readIntProperty(properties, PANORAMA_SIZE_MODE_KEY, PANORAMA_SIZE_MODE_FIRST)
        // Same rule as the blending mode: anything outside 1..2 becomes PANORAMA_SIZE_MODE_FIRST.
        configuration.panoramaSizeMode = if (mode < PANORAMA_SIZE_MODE_FIRST || mode > PANORAMA_SIZE_MODE_SECOND) PANORAMA_SIZE_MODE_FIRST else mode

        // Read without a range check. In full-size mode saveProperties writes -1 here, which
        // getPanoramaMaxSize later maps to 2048.
        configuration.panoramaMaxSize = readIntProperty(properties, PANORAMA_MAX_SIZE_KEY, DEFAULT_PANORAMA_MAX_SIZE)

        jpegQuality    = readDoubleProperty(properties, JPEG_QUALITY_KEY, DEFAULT_JPEG_QUALITY)
        // Kotlin's toBoolean accepts "true" in any letter case; any other text gives false.
        saveMetaData   = properties.getProperty(SAVE_META_DATA_KEY, java.lang.Boolean.toString(DEFAULT_SAVE_META_DATA)).toBoolean()
        panoramaName   = properties.getProperty(PANORAMA_NAME_KEY, DEFAULT_PANORAMA_NAME)
        eula           = properties.getProperty(EULA_KEY, "no")
        dmtCorrelation = readDoubleProperty(properties, DMT_CORRELATION_KEY, 1.0)
        dmtCount       = readIntProperty(properties, DMT_COUNT_KEY, 0)
        smtCorrelation = readDoubleProperty(properties, SMT_CORRELATION_KEY, 1.0)
        smtCount       = readIntProperty(properties, SMT_COUNT_KEY, 0)
        // Kept only in memory; saveProperties always writes the VERSION constant instead.
        version        = properties.getProperty(VERSION_KEY, "2.0.0_beta")

        // Adds at most RECENT_FILES_COUNT entries. A missing or blank key is skipped.
        for (n in 1..RECENT_FILES_COUNT) {
            // Keys LUD1 to LUD4 are read in order, so the list keeps the saved order, most recent
            // first.
            properties.getProperty(RECENT_FILE_KEY_PREFIX + n, "").let { if (it.isNotBlank()) recentFiles.add(it) }
        }


        // Unlike SaveMetaData, these flags need the exact lowercase "true". saveProperties writes
        // a key only when its flag is set, so a cleared flag reads back as false.
        sbmEnabled = "true" == properties.getProperty(SBM_KEY, "false")
        smtEnabled = "true" == properties.getProperty(SMT_KEY, "false")
    }

    private fun readIntProperty(properties: Properties, key: String, default: Int): Int {
        return try {
            // A missing key parses the default's own text, so only malformed values reach the
            // catch. Integer.parseInt rejects surrounding spaces, so a value with a trailing
            // space, such as "640 ", also falls back.
            Integer.parseInt(properties.getProperty(key, default.toString()))
        } catch (ex: NumberFormatException) {
            LOG.warn(INVALID_VALUE_PREFIX + key + IN_PROPERTY_FILE_SUFFIX + PROPERTY_FILE_PATH, ex)
            // The key and file path are logged with the exception, and the default is used.
            default
        }
    }

    private fun readFloatProperty(properties: Properties, key: String, default: Float): Float {
        return try {
            val v = java.lang.Float.parseFloat(properties.getProperty(key, default.toString()))
            // parseFloat tolerates surrounding spaces and accepts "NaN", which is replaced here by
            // the default; infinities are kept.
            if (v.isNaN()) default else v
        } catch (ex: NumberFormatException) {
            LOG.warn(INVALID_VALUE_PREFIX + key + IN_PROPERTY_FILE_SUFFIX + PROPERTY_FILE_PATH, ex)
            default
        }
    }

    private fun readDoubleProperty(properties: Properties, key: String, default: Double): Double {
        return try {
            val v = properties.getProperty(key, default.toString()).toDouble()
            if (v.isNaN()) default else v
        } catch (ex: NumberFormatException) {
            LOG.warn(INVALID_VALUE_PREFIX + key + IN_PROPERTY_FILE_SUFFIX + PROPERTY_FILE_PATH, ex)
            default
        }
    }

    /**
     * Builds a complete new property set from the current fields and overwrites the file, so keys
     * not written here, such as a cleared SBM or SMT flag, disappear. Errors, including an
     * unwritable file, are only logged.
     */
    fun saveProperties() {
        val props = Properties()
        // Only the language part of the locale is stored, never a country.
        props.setProperty(LANGUAGE_KEY, locale.language)
        props.setProperty(IMAGE_THUMBNAIL_HEIGHT_KEY, imageThumbnailHeight.toString())
        props.setProperty(IMAGE_THUMBNAIL_WIDTH_KEY, imageThumbnailWidth.toString())
        props.setProperty(GROUP_THUMBNAIL_HEIGHT_KEY, groupThumbnailHeight.toString())
        props.setProperty(GROUP_THUMBNAIL_WIDTH_KEY, groupThumbnailWidth.toString())
        props.setProperty(NB_THREADS_DIGEST_KEY, configuration.nbThreadsDigest.toString())
        props.setProperty(NB_THREADS_MATCHING_KEY, configuration.nbThreadsMatching.toString())
        props.setProperty(SAMPLE_SIZE_KEY, configuration.sampleSize.toString())
        props.setProperty(DESCRIPTOR_SEARCH_DISTANCE_RADIUS_KEY, configuration.descriptorSearchDistanceRadius.toString())
        props.setProperty(DESCRIPTOR_SEARCH_DEPTH_FACTOR_KEY, configuration.descriptorSearchDepthFactor.toString())
        props.setProperty(OCTAVES_KEY, configuration.octaves.toString())
        props.setProperty(DIGEST_THRESHOLD_KEY, configuration.digestThreshold.toString())
        props.setProperty(MODEL_THRESHOLD_KEY, configuration.modelThreshold.toString())
        props.setProperty(DUPLICATE_MODE_KEY, if (configuration.isDuplicateMode) "yes" else "no")
        props.setProperty(MODE_STRENGTH_KEY, configuration.modeStrength.toString())
        props.setProperty(FAST_PANORAMA_KEY, if (fastPanorama) "yes" else "no")
        props.setProperty(JPEG_QUALITY_KEY, jpegQuality.toString())
        props.setProperty(SAVE_META_DATA_KEY, java.lang.Boolean.toString(saveMetaData))
        props.setProperty(PANORAMA_NAME_KEY, panoramaName)
        props.setProperty(DMT_CORRELATION_KEY, dmtCorrelation.toString())
        props.setProperty(DMT_COUNT_KEY, dmtCount.toString())
        props.setProperty(SMT_CORRELATION_KEY, smtCorrelation.toString())
        props.setProperty(SMT_COUNT_KEY, smtCount.toString())
        props.setProperty(EULA_KEY, eula)
        props.setProperty(VERSION_KEY, VERSION)

        // Writes at most MAX_RECENT_FILES entries as LUD1 upward, in list order; further in-memory
        // entries are left out of the file.
        val limit = Math.min(MAX_RECENT_FILES, recentFiles.size)
        for (n in 1..limit) props.setProperty(RECENT_FILE_KEY_PREFIX + n, recentFiles[n - 1])

        if (sbmEnabled) props.setProperty(SBM_KEY, "true")
        if (smtEnabled) props.setProperty(SMT_KEY, "true")
        props.setProperty(UPDATE_URL_KEY, updateUrl)

        props.setProperty(BLENDING_MODE_KEY, configuration.blendingMode.toString())
        props.setProperty(PANORAMA_SIZE_MODE_KEY, configuration.panoramaSizeMode.toString())
        // In full-size mode this stores -1 instead of the configured size, so a size set by
        // setPanoramaMaxSize does not survive a restart in that mode.
        props.setProperty(PANORAMA_MAX_SIZE_KEY, configuration.getFixedPanoramaMaxSize().toString())

        // Properties.store writes the localized window title as a comment line, followed by the
        // timestamp line it always adds.
        try {
            FileOutputStream(PROPERTY_FILE_PATH).use {
                props.store(it, "--- " + ValsaraMessages.getMessage("AppWindow.Title") + " ---")
            }
        } catch (ex: Exception) {
            LOG.warn("Error saving property file $PROPERTY_FILE_PATH", ex)
        }
    }
}
