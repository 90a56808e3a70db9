package unnamed

/** Input checks for the calculator screens. */
object NumberUtils {
    private val NUMBER = Regex("^(\\d+\\.?\\d*|\\.\\d+)$")

    /**
     * True for a plain non-negative decimal ("170", "65.5", ".5", "170."), the forms that both
     * String.toDouble() and BigDecimal(String) read; signs, exponents, "NaN" and blanks are refused.
     */
    fun isNumber(text: String): Boolean = NUMBER.matches(text)
}
