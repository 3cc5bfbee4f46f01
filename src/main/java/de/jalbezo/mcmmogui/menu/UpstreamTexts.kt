/*
 * Loads each language's bundled text pairs once and caches them as colored tables: plain texts,
 * Guide sections grouped by skill, and stat lines with their patterns, grouped by skill. apply,
 * guide and stats all look up the table for the player's locale. Each one swaps in the bundled
 * text only while mcMMO's current text still equals the stored stock text. stats also reads values
 * out of lines that are already rendered and puts them into the bundled text's placeholders. If
 * the locale has no supported language, every method returns its input unchanged.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.McmmoVersion
import java.util.Locale
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

/**
 * Replaces mcMMO's texts with the bundled ones of the player's language.
 *
 * A text is replaced only while mcMMO's current text still equals the stock text it was bundled with.
 */
class UpstreamTexts(
    private val read: (String) -> Map<String, Text>,
    private val colors: (String) -> String
) {
    /** A stock text and the text that replaces it. */
    data class Text(val stock: String?, val ours: String)

    /**
     * Both strings have already passed through colors.
     */
    private class Formatted(val stock: String, val ours: String)
    /**
     * pattern is built from text.stock by pattern() below.
     */
    private class Stat(val key: String, val text: Formatted, val pattern: Regex)
    private class Table(
        val texts: Map<String, Formatted>,
        val guides: Map<String, Map<String, Formatted>>,
        val stats: Map<String, List<Stat>>
    )

    /**
     * Keyed by language code and filled lazily by table(), so each language's resource is read at
     * most once.
     */
    private val tables = ConcurrentHashMap<String, Table>()

    fun apply(locale: Locale, key: String, current: String): String {
        val text = table(locale)?.texts?.get(key) ?: return current
        // Replace only while the current text is still the stock one
        return if (current == text.stock) text.ours else current
    }

    /**
     * The Guide section texts for [skill] in the locale, keyed by their full keys. Empty if the locale has none, or if
     * any section no longer equals its stock text.
     */
    fun guide(locale: Locale, skill: String, current: (String) -> String): Map<String, String> {
        val sections = table(locale)?.guides?.get(skill) ?: return emptyMap()
        // One changed section drops the whole Guide
        if (sections.any { current(it.key) != it.value.stock }) return emptyMap()
        return sections.mapValues { it.value.ours }
    }

    /**
     * The stat lines of [skill] in the locale: each line that matches an unchanged stock stat text is rewritten with
     * the bundled text, its placeholders filled with the values taken from the line.
     */
    fun stats(locale: Locale, skill: String, lines: List<String>, current: (String) -> String): List<String> {
        // Keeps load's order, so the longest stock texts are tried first on each line.
        val stats = table(locale)?.stats?.get(skill)?.filter { current(it.key) == it.text.stock } ?: emptyList()
        if (stats.isEmpty()) return lines

        return lines.map { line ->
            stats.firstNotNullOfOrNull { stat ->
                val match = stat.pattern.find(line) ?: return@firstNotNullOfOrNull null
                // Index 0 is the whole match and 1 the color prefix, so values[i] holds the i-th
                // placeholder as it appears in the stock text.
                val values = match.groupValues.drop(2)
                // Fill the bundled text with the values read from the line
                val filled = PLACEHOLDER.replace(stat.text.ours) { values.getOrNull(args(stat, it)) ?: it.value }
                // Keep the line's leading color codes and whatever follows the match
                match.groupValues[1] + filled + line.substring(match.range.last + 1)
            } ?: line
        }
    }

    /**
     * Gives the position of the placeholder's number among the stock placeholders. For stock "{1}
     * of {0}" and ours "{0}/{1}", {0} maps to 1 and reads values[1]. An unknown number gives -1,
     * so getOrNull leaves the placeholder as written.
     */
    private fun args(stat: Stat, placeholder: MatchResult) =
        PLACEHOLDER.findAll(stat.text.stock).map { it.groupValues[1] }.indexOf(placeholder.groupValues[1])

    /**
     * An unsupported locale yields null, and every caller then falls back to the current text.
     */
    private fun table(locale: Locale) =
        language(locale)?.let { tables.computeIfAbsent(it, ::load) }

    private fun load(language: String): Table {
        // A missing stock text is stored as the key wrapped in exclamation marks.
        val texts = read(language).mapValues { Formatted(it.value.stock?.let(colors) ?: "!${it.key}!", colors(it.value.ours)) }

        return Table(
            texts.filterKeys { !it.matches(GUIDE) && !it.matches(STAT) },
            texts.filterKeys { it.matches(GUIDE) }
                .entries.groupBy { it.key.split('.')[1] }
                .mapValues { (_, entries) -> entries.associate { it.toPair() } },
            texts.filterKeys { it.matches(STAT) }
                .filterValues { !it.stock.startsWith("!") }
                .map { Stat(it.key, it.value, pattern(it.value.stock)) }
                // whichever is more specific gets to match first
                .sortedByDescending { it.text.stock.length }
                .groupBy { it.key.substringBefore('.') }
        )
    }

    companion object {
        /** The first mcMMO version these texts apply to. */
        const val SINCE = "2.3.000"

        /** The supported language codes. */
        val LANGUAGES = listOf("en_US", "de", "es", "fr", "hu_HU", "it", "ja_JP", "ko", "lt_LT", "pl", "pt_BR", "ru", "zh_CN", "zh_TW")

        /**
         * Returns null for mcMMO versions older than SINCE.
         */
        fun forMcmmo(version: String, colors: (String) -> String): UpstreamTexts? =
            UpstreamTexts(::bundled, colors).takeIf { McmmoVersion.atLeast(version, SINCE) }

        /**
         * Any English locale maps to en_US. Otherwise the language with its country is tried
         * before the bare language: pt_BR matches, but pt_PT matches neither.
         */
        fun language(locale: Locale): String? =
            if (locale.language == "en") "en_US"
            else listOf("${locale.language}_${locale.country}", locale.language).firstOrNull { it in LANGUAGES }

        private val GUIDE = Regex("Guides\\.[A-Za-z]+\\.Section\\.\\d+")
        // Subskill stat lines and combat notes
        private val STAT = Regex("[A-Za-z]+\\.(SubSkill\\.[A-Za-z]+\\.Stat(\\.[A-Za-z0-9]+)?|Combat\\.[A-Za-z]+\\.Note(\\.[A-Za-z]+)*)")
        private val PLACEHOLDER = Regex("\\{(\\d+)}")

        private const val STOCK = "stock."
        private const val OURS = "ours."

        /**
         * An absent resource gives an empty map. Only "ours." keys make entries, and their stock
         * comes from the matching "stock." key, which may be null.
         */
        fun bundled(language: String): Map<String, Text> {
            val properties = Properties()
            UpstreamTexts::class.java.getResourceAsStream("/upstream/locale_$language.properties")
                ?.reader(Charsets.UTF_8)
                ?.use { properties.load(it) }
                ?: return emptyMap()

            return properties.stringPropertyNames()
                .filter { it.startsWith(OURS) }
                .associate { key ->
                    val text = key.removePrefix(OURS)
                    text to Text(properties.getProperty(STOCK + text), properties.getProperty(key))
                }
        }

        /**
         * For stock "Chance: {0}%", the line "§aChance: 12.5%" gives group 1 "§a" and group 2
         * "12.5".
         */
        fun pattern(stock: String): Regex {
            // Group 1 catches the leading color codes, each placeholder becomes a group of its own
            val out = StringBuilder("^((?:§(?i:[0-9a-fk-orx]))*)")
            // End of the last copied placeholder; literal text between placeholders is escaped.
            var last = 0
            for (placeholder in PLACEHOLDER.findAll(stock)) {
                out.append(Regex.escape(stock.substring(last, placeholder.range.first)))
                // A placeholder at the very end takes the rest of the line
                out.append(if (placeholder.range.last == stock.lastIndex) "(.*)" else "(.*?)")
                last = placeholder.range.last + 1
            }
            // Skipped when the stock text ends with a placeholder, since "(.*)" already takes the
            // rest.
            if (last < stock.length) {
                // The trailing text must not be followed by further letters or digits
                out.append(Regex.escape(stock.substring(last))).append("(?!\\s*[\\p{L}\\p{N}])")
            }
            return Regex(out.toString())
        }
    }
}
