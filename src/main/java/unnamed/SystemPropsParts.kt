/*
 * The two parts behind the SystemPropsKt facade (SystemPropsKt.kt): RawSystemProps reads the
 * processor count and raw system properties, TypedSystemProps reads typed properties with defaults
 * and bounds.
 */
package unnamed

/**
 * Each call reads the runtime anew. An unset property gives null, and so does a read the security
 * manager refuses.
 */
object RawSystemProps {
    @JvmStatic
    fun getAVAILABLE_PROCESSORS(): Int = Runtime.getRuntime().availableProcessors()

    @JvmStatic
    fun systemProp(propertyName: String): String? =
        try {
            System.getProperty(propertyName)
        } catch (e: SecurityException) {
            null
        }
}

object TypedSystemProps {
    /**
     * toBoolean is true only for "true" in any case. Other text, e.g. "yes", gives false, not the
     * default.
     */
    @JvmStatic
    fun systemProp(propertyName: String, defaultValue: Boolean): Boolean =
        RawSystemProps.systemProp(propertyName)?.toBoolean() ?: defaultValue

    /**
     * Checked as Long, then narrowed. The Int bounds guarantee the result fits, so "8" with 1..16
     * gives 8 and "32" throws.
     */
    @JvmStatic
    fun systemProp(propertyName: String, defaultValue: Int, minValue: Int, maxValue: Int): Int =
        systemProp(propertyName, defaultValue.toLong(), minValue.toLong(), maxValue.toLong()).toInt()

    @JvmStatic
    fun systemProp(propertyName: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
        // An unset or refused property returns defaultValue with no range check.
        val value = RawSystemProps.systemProp(propertyName) ?: return defaultValue
        // Text that is not a whole number, e.g. "4.5", throws IllegalStateException through error.
        val parsed = value.toLongOrNull()
            ?: error("System property '$propertyName' has unrecognized value '$value'")
        if (parsed !in minValue..maxValue) {
            error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'")
        }
        return parsed
    }
}
