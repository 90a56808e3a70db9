/*
 * Encodes text in a charset as an okio ByteString (okio's String.encode(charset) extension), in the
 * ByteData.encode(text, charset) form that BasicAuth calls.
 */
package unnamed

import java.nio.charset.Charset
import okio.ByteString
import okio.ByteString.Companion.encode

object ByteData {
    @JvmStatic
    fun encode(text: String, charset: Charset): ByteString = text.encode(charset)
}
