/*
 * Opens a URL's connection, directly or through a given Proxy, and casts it to HttpURLConnection,
 * so a non-HTTP URL throws ClassCastException.
 */
package valsara.image

import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

class ConnectionFactory : ConnectionOpener {

    @Throws(IOException::class)
    override fun openConnection(url: URL): HttpURLConnection =
        url.openConnection() as HttpURLConnection

    @Throws(IOException::class)
    override fun openConnection(url: URL, proxy: Proxy): HttpURLConnection =
        url.openConnection(proxy) as HttpURLConnection

}
