/*
 * Checks the Basic header builder and the typed systemProp readers against a test property that is
 * cleared after each test.
 */
package unnamed

import java.nio.charset.StandardCharsets
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class SystemPropsAndAuthTest {
    private val key = "unnamed.test.prop"

    @After
    fun clear() {
        // System properties are process-wide, so a leftover value would reach the next test.
        System.clearProperty(key)
    }

    @Test
    fun basicAuthEncodesUserAndPasswordInTheCharset() {
        // Without a charset, the non-ASCII password is expected to encode differently than in
        // UTF-8.
        assertEquals("Basic amVzc2U6cORzc3dvcmQ=", BasicAuth.basic("jesse", "pässword"))
        assertEquals("Basic amVzc2U6cMOkc3N3b3Jk", BasicAuth.basic("jesse", "pässword", StandardCharsets.UTF_8))
    }

    @Test
    fun typedSystemPropertiesKeepTheirBounds() {
        assertEquals(Runtime.getRuntime().availableProcessors(), AVAILABLE_PROCESSORS)
        assertNull(systemProp(key))
        assertEquals(5, systemProp(key, 5, 1, 10))
        assertEquals(true, systemProp(key, true))

        System.setProperty(key, "7")
        assertEquals("7", systemProp(key))
        assertEquals(7, systemProp(key, 5, 1, 10))
        // A range of 7..7 accepts exactly 7. A Boolean read of "7" gives false, while "TRUE" below
        // gives true, so case is ignored.
        assertEquals(7L, systemProp(key, 5L, 7L, 7L))
        assertEquals(false, systemProp(key, true))

        System.setProperty(key, "15")
        assertEquals("System property '$key' should be in range 1..10, but is '15'",
            assertThrows(IllegalStateException::class.java) { systemProp(key, 5, 1, 10) }.message)
        System.setProperty(key, "x")
        assertEquals("System property '$key' has unrecognized value 'x'",
            assertThrows(IllegalStateException::class.java) { systemProp(key, 5L, 1L, 10L) }.message)
        System.setProperty(key, "TRUE")
        assertEquals(true, systemProp(key, false))
    }
}
