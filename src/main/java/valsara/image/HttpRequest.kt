package valsara.image

/**
 * An HTTP request to send: the target address, the method, and the body, if any.
 */
class HttpRequest(val url: CharSequence, val method: String, val body: ByteArray?)
