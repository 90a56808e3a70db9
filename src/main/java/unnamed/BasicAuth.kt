/*
 * Forms a Basic authorization value by joining username and password with a colon, encoding them
 * in the charset (ISO-8859-1 by default) and appending base64().
 */
package unnamed

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okio.ByteString.Companion.encode

object BasicAuth {
    @JvmStatic
    @JvmOverloads
    fun basic(username: String, password: String, charset: Charset = StandardCharsets.ISO_8859_1): String =
        "Basic " + "$username:$password".encode(charset).base64()
}
