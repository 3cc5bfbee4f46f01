/*
 * Splits a section on newlines and sorts each line by its leading color codes, using Legacy to
 * read and strip them. Plain lines collect in a StringBuilder. flush turns that builder into
 * a paragraph block whenever an empty line, a heading or a colored line arrives, and once more at
 * the end. joinsTight decides whether a space goes between two joined lines.
 */
package de.jalbezo.mcmmogui.text

/**
 * Turns the guide's section text into headings and paragraphs.
 *
 * A line led by the heading color becomes a heading. A line led by any other color
 * except the plain text color stands on its own. Everything else flows into the
 * current paragraph, joined without a space between scripts that don't use one.
 */
object Guide {

    data class Block(val heading: Boolean, val text: String)

    /** Leading color of a heading line. */
    private const val HEADING = "§3"

    /** Leading color of plain text that flows into a paragraph. */
    private const val TEXT = "§e"

    /** Runs of whitespace, collapsed to a single space. */
    private val SPACES = Regex("\\s{2,}")

    fun blocks(section: String): List<Block> {
        val blocks = mutableListOf<Block>()
        val paragraph = StringBuilder()
        for (line in section.split('\n')) {
            val codes = Legacy.leadingCodes(line)
            val text = Legacy.strip(line).trim()
            if (text.isEmpty()) { flush(paragraph, blocks); continue }
            // Checked first, so a line that carries the heading code along with other codes is
            // still a heading.
            if (HEADING in codes) {
                flush(paragraph, blocks)
                blocks += Block(heading = true, text)
            } else if (codes.isNotEmpty() && TEXT !in codes) {
                // A line in its own color stands on its own.
                flush(paragraph, blocks)
                // The builder is flushed both before and after this line, so a colored line
                // becomes a block of its own even in the middle of a paragraph.
                paragraph.append(text)
                flush(paragraph, blocks)
            } else {
                // Plain text flows on into the paragraph.
                if (paragraph.isNotEmpty() && !joinsTight(paragraph, text)) paragraph.append(' ')
                // For example, "Hello" followed by "world" becomes "Hello world". The caller
                // ensures both strings are non-empty, which joinsTight needs for first() and
                // last().
                paragraph.append(text)
            }
        }
        flush(paragraph, blocks)
        return blocks
    }

    /**
     * Whether [next] joins [before] without a space: [next] starts in a script without
     * inter-word spaces, and [before] ends in one, possibly followed by half-width
     * punctuation.
     */
    private fun joinsTight(before: CharSequence, next: String): Boolean {
        if (!unspaced(next.first())) return false
        if (unspaced(before.last())) return true
        if (before.last() !in TIGHT_LEFT) return false
        // Walks back over trailing punctuation such as "!)" to the last other character. The join
        // is tight only if that character is unspaced, and false when before is all punctuation.
        var i = before.length - 1
        while (i >= 0) {
            if (before[i] !in TIGHT_LEFT) {
                val word = before.subSequence(0, i + 1)
                return word.isNotEmpty() && unspaced(word.last())
            }
            i--
        }
        return false
    }

    /**
     * Scripts whose text does not use inter-word spaces: CJK symbols and punctuation,
     * kana, CJK ideographs and the halfwidth and fullwidth forms. Hangul is not here,
     * because it is written with spaces.
     */
    private fun unspaced(c: Char) = c in '\u3000'..'\u30FF'
        || c in '\u31F0'..'\u31FF' || c in '\u3400'..'\u4DBF'
        || c in '\u4E00'..'\u9FFF'
        || c in '\uF900'..'\uFAFF' || c in '\uFF00'..'\uFF9F'

    // Half-width punctuation that may trail a word of an unspaced script.
    private const val TIGHT_LEFT = ".,:;!?)"

    private fun flush(paragraph: StringBuilder, blocks: MutableList<Block>) {
        if (paragraph.isNotBlank()) {
            // Runs of whitespace are collapsed before the whitespace after full-width punctuation
            // is dropped. A blank paragraph adds no block but is still cleared.
            val unpadded = SPACES.replace(paragraph.toString(), " ")
            // Whitespace after full-width punctuation is dropped.
            val line = unpadded.replace(SPACED_FULL_STOP, "")
            blocks += Block(heading = false, line.trim())
        }
        paragraph.clear()
    }

    /** Whitespace following full-width punctuation. */
    private val SPACED_FULL_STOP = Regex("(?<=[。，、：；！？）」』】〉》])\\s+")
}
