/*
 * Extracts a named parameter from a semicolon-separated header value, ignoring the leading token
 * before the first semicolon, and also offers a UTF-8 fallback charset and a POST request builder.
 */
package valsara.image

class HeaderParams private constructor() {
    private fun charsetOrDefault(charset: String?): String =
            if (charset != null && charset.isNotEmpty())
                charset
            else
                "UTF-8"

    fun postTo(url: CharSequence): HttpRequest =
            HttpRequest(url, "POST", null)

    private fun findParameter(value: String?, paramName: String?): String? {
        if (value == null || value.isEmpty())
            return null
        // Parameters begin after the first semicolon, so a value with no semicolon or one that
        // ends on it has none; for "text/html; charset=utf-8" start is 10.
        var start = value.indexOf(';') + 1
        if (start == 0 || start == value.length)
            return null

        var end = value.indexOf(';', start)
        if (end == -1)
            end = value.length

        while (start < end) {
            val nameEnd = value.indexOf('=', start)
            if (nameEnd != -1 && nameEnd < end) {
                // Names are trimmed of spaces and control characters and matched case-sensitively.
                val name = value.substring(start, nameEnd).trim { it <= ' ' }
                if (name == paramName) {
                    var ret: String? = value.substring(nameEnd + 1, end).trim { it <= ' ' }
                    if (ret!!.isNotEmpty())
                        // One pair of quotes is stripped only when something lies between them; an
                        // empty value falls through to later segments.
                        if (ret.length > 2 && ret[0] == '"' && ret[ret.length - 1] == '"')
                            return ret.substring(1, ret.length - 1)
                        else
                            return ret
                }
            }

            // Moves past this segment's semicolon; segments without '=' are skipped.
            start = end + 1
            end = value.indexOf(';', start)
            if (end == -1)
                end = value.length
        }
        return null
    }
}
