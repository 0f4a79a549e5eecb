package valsara.image

object OsDetector {
    private val BITNESS_PROPERTIES = arrayOf("sun.arch.data.model", "com.ibm.vm.bitmode", "os.arch")

    /**
     * java system properties only provide info about bitness of the jvm (jdk or jre) and not the bitness of the os or architecture
     */
    val is64Bit: Boolean
        get() {
            var gotAny = false

            for (prop in BITNESS_PROPERTIES) {
                val bits = System.getProperty(prop)
                if (bits != null) {
                    gotAny = true
                    // Any property that is present but lacks "64" makes the result false.
                    if (!bits.contains("64")) {
                        return false
                    }
                }
            }
            // False when none of the properties is set.
            return gotAny
        }

    val isWindows: Boolean
        get() = System.getProperty("os.name").lowercase().contains("win")
}
