package de.jalbezo.mcmmogui.text

/** Parsing of the section-sign codes the locale files are written in. */
object Legacy {
    /**
     * Must be removed before CODE: 'x' is not in CODE's class, so CODE alone would leave "§x"
     * behind after stripping the digit pairs.
     */
    private val HEX = Regex("§x(§[0-9a-fA-F]){6}")

    /**
     * Covers colours 0 to f, the formats k to o and reset r, in either case.
     */
    private val CODE = Regex("§[0-9a-fk-orA-FK-OR]")

    /** All section-sign codes removed; the rendered text without any colours. */
    fun strip(text: String): String = text.replace(HEX, "").replace(CODE, "")

    /** The section-sign codes at the start of [line]: what colours the line begins with. */
    fun leadingCodes(line: String): String = LEADING.find(line)?.value ?: ""

    /** The leading run of section-sign codes. */
    private val LEADING = Regex("^(§[0-9a-fk-orA-FK-OR])+")

    /** Whether [text] is absent, blank or wrapped in '!'. */
    fun missing(text: String?): Boolean =
        text == null || text.isBlank() || (text.startsWith("!") && text.endsWith("!"))

    /**
     * A locale line in the plugin's "Label: value" form, stripped of colours.
     * The value is null when the line carries no separator.
     */
    fun labelValue(line: String): Pair<String, String?> {
        val plain = strip(line).trim()
        // A separator at index 0 leaves no label, so that line also gets a null value.
        val at = plain.indexOf(": ")
        // For example, "§eLevel: §a12" becomes "Level" to "12".
        return if (at <= 0) plain to null else plain.substring(0, at) to plain.substring(at + 2).trim()
    }

    /** A list page header such as "[-= Alchemy =-]" reduced to its bare title. */
    fun headerTitle(text: String): String =
        strip(text).trim().trim('-', '=', '[', ']', ' ').trim()
}
