package valsara.image

import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

/**
 * Opens HTTP connections, directly or through a proxy.
 */
interface ConnectionOpener {
    fun openConnection(url: URL): HttpURLConnection

    /**
     * Same as above, but routed through the given proxy.
     */
    fun openConnection(url: URL, proxy: Proxy): HttpURLConnection
}
