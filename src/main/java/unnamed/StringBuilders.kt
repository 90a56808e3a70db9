package unnamed

/** String building step of LiveIndexDialog's temperature text. */
object StringBuilders {
    /** Appends [value] then [suffix] to [builder] and returns the whole text. */
    @JvmStatic
    fun appendToString(builder: StringBuilder, value: Int, suffix: Char): String =
        builder.append(value).append(suffix).toString()
}
