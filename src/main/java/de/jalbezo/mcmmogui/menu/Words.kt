package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.text.Format
import de.jalbezo.mcmmogui.text.Legacy
import java.text.MessageFormat
import java.util.Locale

/**
 * The chrome of the menus, in mcMMO's own words.
 *
 * The text comes off the server's own language pack, so the menus label things the way the
 * rest of mcMMO does. Colour codes are stripped from what is read.
 */
data class Words(
    val noPermission: String,
    /** The link's own name, without the brackets around it. */
    val wiki: String,
    val rank: String,
    val nextRank: String,
    val levelRequirement: String,
) {
    /** Where on the ladder something sits: "6/50". */
    fun rank(rank: Int, of: Int): String = fill(this.rank, "$rank/$of")

    /** The next rank up: "Level 500". */
    fun nextRank(level: Int): String = fill(nextRank, Format.number(level))

    /** What unlocks a card: "Level: 10". */
    fun levelRequirement(level: Int): String = "$levelRequirement: ${Format.number(level)}"

    /**
     * fill doubles every apostrophe so MessageFormat reads it as a literal quote rather than the
     * start of a quoted run, which would otherwise swallow the {0} placeholder.
     */
    companion object {
        /**
         * Read the chrome off the server's language pack.
         *
         * @param locale looks a key up in the language pack.
         */
        fun read(locale: (String) -> String): Words {
            // A locale value as it is drawn: colour codes stripped, ends trimmed.
            fun text(key: String): String = Legacy.strip(locale(key)).trim()

            // rank and nextRank stay raw because fill strips colour codes and trims only after the
            // value is substituted.
            return Words(
                noPermission = text("mcMMO.NoPermission"),
                wiki = text("Overhaul.mcMMO.MmoInfo.Wiki").trim('[', ']', ' '),
                rank = locale("JSON.Hover.Rank"),
                nextRank = locale("JSON.Hover.NextRank"),
                levelRequirement = text("JSON.LevelRequirement"),
            )
        }

        /** Fill a value into a locale string, then take it back to something to draw with. */
        fun fill(template: String, vararg args: String): String =
            Legacy.strip(MessageFormat(template.replace("'", "''"), Locale.US).format(args)).trim()
    }
}
