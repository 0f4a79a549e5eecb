/*
 * Opens buffered GET readers over HTTP, retrying failed reads on fresh connections, and opens
 * links in the system browser where the desktop allows it.
 */
package valsara.image

import java.awt.Desktop
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import org.slf4j.LoggerFactory

object HttpUtils {
    private val log = LoggerFactory.getLogger("HttpUtils")

    private const val MAX_RETRIES = 3

    private fun createConnection(urlString: String, timeout: Int): HttpURLConnection {
        val url: URL
        try {
            url = URL(urlString)
        } catch (e: MalformedURLException) {
            // The checked MalformedURLException becomes an unchecked one that keeps the cause.
            throw RuntimeException("Invalid URL : $urlString", e)
        }

        val conn = url.openConnection() as HttpURLConnection
        // One timeout, in milliseconds, bounds both connecting and each read.
        conn.connectTimeout = timeout
        conn.readTimeout = timeout
        conn.requestMethod = "GET"
        return conn
    }

    fun openReader(urlString: String, timeout: Int): Reader {
        var connection = createConnection(urlString, timeout)
        var retries = 0

        // Every retry opens a new connection, since a failed one only rethrows its first error.
        while (true)
            try {
                // The reader decodes with the platform default charset, not any charset the server
                // declares.
                return BufferedReader(InputStreamReader(connection.inputStream))
            } catch (e: IOException) {
                // The check happens before the increment, so with MAX_RETRIES of 3 the fourth
                // failure is rethrown: four attempts in all, with no delay between them.
                if (retries++ >= MAX_RETRIES) {
                    connection.disconnect()
                    throw e
                }
                connection.disconnect()
                connection = createConnection(urlString, timeout)
            }
    }

    /**
     * Desktop support is tested first because getDesktop throws when it is missing.
     */
    fun isActionSupported(action: Desktop.Action): Boolean =
            Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action)

    fun browse(url: String) {
        // getDesktop is outside the try, so on an unsupported platform its exception reaches the
        // caller.
        val desktop = Desktop.getDesktop()

        try {
            desktop.browse(URI(url))
        } catch (ex: Exception) {
            log.warn("Cannot open browser: ${ex.message}")
        }
    }
}
