/*
 * Sums a pixel advance for each character of a label. It looks up a fixed table first, then falls
 * back to 8 for Hangul syllables, 9 for the full-width ranges and 6 for anything else. fits then
 * checks that sum against the button width less its padding. For example, "Hi!" is 6+2+2 = 10 px,
 * which exactly fits a 14 px button.
 */
package de.jalbezo.mcmmogui.text

/**
 * Estimates a button label's width in pixels of the client's default font, because a
 * label that doesn't fit gets clipped by the client.
 *
 * The table covers the characters in use; full-width scripts count as 9 px, Hangul
 * syllables as 8 px and any other character as 6 px.
 */
object LabelWidth {

    const val ICON = 12

    // Button horizontal padding: 2 px on the left + 2 px on the right.
    private const val MARGIN = 2

    /**
     * Built once; a character placed in two groups would keep the later width, because put
     * overwrites.
     */
    private val ADVANCES: Map<Char, Int> = buildMap {
        // Pixel advances per character, grouped by width.
        listOf(
            2 to "!',.:;i|·¡",
            3 to "`l’ìíį",
            4 to " \"()*I[]t{}ÍîïĮ",
            5 to "<>fk°²³“”„\u00A0\u202Fłťгк",
            6 to "〒＋",
            7 to "@~»«€–✔ŁДЦдщы",
            8 to "★…ďЖФШЫю",
            9 to "—Щ",
            10 to "æ",
        ).forEach { (width, chars) -> chars.forEach { put(it, width) } }
    }

    /**
     * The table is consulted first, so a listed character, such as those in the 6 px group, keeps
     * its table width even inside a full-width range.
     */
    private fun advance(c: Char): Int = ADVANCES[c] ?: when {
        // Hangul syllables
        c in '\uAC00'..'\uD7AF' -> 8
        // Full-width scripts
        FULL_WIDTH.any { c in it } -> 9
        else -> UNKNOWN
    }

    private val FULL_WIDTH = listOf(
        '\u1100'..'\u11FF',   // Hangul Jamo
        '\u3001'..'\u30FF',   // CJK symbols, Japanese kana
        '\u3130'..'\u318F',   // Hangul Compatibility Jamo
        '\u3200'..'\u9FFF',   // enclosed CJK, CJK unified ideographs
        '\uA960'..'\uA97F',   // Hangul Jamo Extended-A
        '\uD7B0'..'\uD7FF',   // Hangul Jamo Extended-B
        '\uF900'..'\uFAFF',   // CJK compatibility ideographs
        '\uFF01'..'\uFF5E',   // fullwidth forms
    )

    // Width assumed for any other character.
    private const val UNKNOWN = 6

    /** The rendered width of [text] in pixels. */
    fun of(text: String): Int = text.sumOf(::advance)

    /** Whether a label of this width fits a button of this width, leaving its padding. */
    fun fits(label: Int, buttonWidth: Int): Boolean = label <= buttonWidth - 2 * MARGIN
}
