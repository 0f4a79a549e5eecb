package valsara

import eventbus.annotation.Subscribe
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Version utility.
 */
class VersionCode
{
    private constructor()
    {
        // non-instantiable
    }

    /** The single instance is ImageScanApp.Companion, the "AppExit" target. */
    constructor(marker: DefaultConstructorMarker?) : this()

    /**
     * Parses a version string in the form of "x.y.z" into a numeric
     * version code with each decimal place divided into 2 digits. For
     * example, version "01.07.02" becomes 10702. Anything after an
     * underscore in the last level is ignored.
     */
    fun parseVersion(version: String): Int
    {
        var versionCode = 0
        val parts = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size == 3)
        {
            try
            {
                // Each level gets two decimal digits: "2.5.13_beta" gives 20000 + 500 + 13 =
                // 20513.
                versionCode = parts[0].toInt() * 10000
                versionCode += (parts[1].toInt() * 100)
                val patch = parts[2].split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                versionCode += patch[0].toInt()
            }
            catch (e: NumberFormatException)
            { versionCode = 0 }
        }
        return versionCode
    }

    // Runs when an "AppExit" event is posted and terminates the process.
    @Subscribe("AppExit")
    @Throws(Throwable::class)
    fun exitProcess()
    {
        System.exit(0)
        // just in case
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }
}
