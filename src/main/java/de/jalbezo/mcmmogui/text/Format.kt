/*
 * Formats counts, chances, odds, durations, percentages and progress bars for menu text, taking
 * the locale and the language keys from Texts.current on every call. bar and isEmptyPart work as a
 * pair: bar emits a green child and a dark gray child, and isEmptyPart picks out that dark gray
 * track among other components.
 */
package de.jalbezo.mcmmogui.text

import java.util.Locale
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToLong
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.format.NamedTextColor

/** Numbers, durations and percentages for menu text, in one place. */
object Format {
    /** A non-breaking space. Keeps a "37,000 %" label on one line. */
    const val NO_BREAK = '\u00A0'

    /**
     * A getter rather than a stored value, so a change to Texts.current takes effect on the next
     * call.
     */
    private val locale: Locale get() = Texts.current.locale

    /** A count with its digits grouped the way the current locale does it. */
    fun number(n: Int): String = "%,d".format(locale, n)

    /** A per-cent figure with up to two decimals. */
    fun chance(percent: Double): String {
        // A chance above zero that still rounds to "0,00 %" would read as impossible.
        val shown = if (percent > 0.0 && percent < MIN_CHANCE) MIN_CHANCE else percent
        // For example, 0.004 is raised to 0.01 and shows as "0.01 %" in English; zero and negative
        // values pass through unchanged.
        return "${decimals(shown, 2)} %"
    }

    /** A chance shown as odds, "1 in N", kept on one line. */
    fun oneIn(percent: Double): String =
        unbroken(Texts.current.get("menu.one-in", number(odds(percent))))

    /**
     * Text that will be shown in Minecraft and must not break inside a phrase.
     *
     * Minecraft wraps text on spaces, so every space is replaced with a non-breaking one.
     */
    fun unbroken(text: String): String = text.replace(' ', NO_BREAK)

    /**
     * The N of "1 in N" for a rate expressed per cent, rounded to two significant figures.
     * 0 for a rate of zero or less.
     */
    fun odds(percent: Double): Int {
        if (percent <= 0.0) return 0
        val oneIn = 100.0 / percent
        if (oneIn < 1.5) return 1
        // Keeps two significant figures: for 0.3 %, oneIn is 333.3, floor(log10) is 2, the
        // magnitude is 10, and 33.33 rounds to 33, giving 330. Below 100 the magnitude stays 1.
        val magnitude = 10.0.pow(max(0.0, floor(log10(oneIn)) - 1))
        return ((oneIn / magnitude).roundToLong() * magnitude).toInt()
    }

    /** A multiplier shown to the player, such as "×2" or "×1.3". */
    fun rate(x: Double): String = "×${decimals(x, 2)}"

    /**
     * A duration with only its two leading units: days and hours, hours and minutes,
     * or minutes alone.
     */
    fun duration(millis: Long): String {
        // Integer division drops the seconds, and maxOf turns a negative duration into 0 minutes.
        // For example, 90,061,000 ms is 1,501 minutes, which gives 1 day, 1 hour and 1 minute,
        // shown as days and hours only.
        val minutes = maxOf(0L, millis / 60_000)
        val days = (minutes / (60 * 24)).toInt()
        val hours = ((minutes / 60) % 24).toInt()
        val mins = (minutes % 60).toInt()
        val texts = Texts.current
        // The phrasing lives in the language keys: languages disagree about word order.
        return when {
            days > 0 -> if (hours > 0)
                texts.get("menu.duration.days-hours", number(days), number(hours))
            else texts.get("menu.duration.days", number(days))
            hours > 0 -> if (mins > 0)
                texts.get("menu.duration.hours-minutes", number(hours), number(mins))
            else texts.get("menu.duration.hours", number(hours))
            else -> texts.get("menu.duration.minutes", number(mins))
        }
    }

    /** A whole per cent, with the number grouped for the locale. */
    fun wholePercent(n: Int): String = "${number(n)} %"

    /**
     * Follows the player's locale: German writes 0,10 % where English writes 0.10 %.
     *
     * `HALF_UP` instead of the default half-even, so that an exact tie always rounds up.
     */
    private fun decimals(x: Double, places: Int): String =
        java.text.NumberFormat.getNumberInstance(locale).apply {
            // Trailing zeros are dropped, so 2.0 shows as "×2" and 1.3 as "×1.3".
            maximumFractionDigits = places; minimumFractionDigits = 0
            roundingMode = java.math.RoundingMode.HALF_UP
        }.format(x)

    /** A fraction in [0,1] for a bar; 0 when nothing is needed. */
    fun fraction(xp: Int, needed: Int): Double =
        if (needed <= 0) 0.0 else (xp.toDouble() / needed).coerceIn(0.0, 1.0)

    /** Whole per cent; never shows 0 % for some progress or 100 % for unfinished progress. */
    fun percent(fraction: Double): String {
        // toInt truncates, so 0.004 gives 0, which is raised to 1. A fraction of 1 or more passes
        // unchanged, so 1.5 shows as "150 %".
        val p = (fraction * 100).toInt()
        val shown = when {
            fraction > 0.0 && p == 0 -> 1
            fraction < 1.0 && p == 100 -> 99
            else -> p
        }
        return "$shown %"
    }

    /**
     * A progress bar: green for what is done, dark gray for what remains.
     * [isEmptyPart] recognises the dark gray track.
     */
    fun bar(fraction: Double, segments: Int = BAR_SEGMENTS): Component {
        // With 40 segments, 0.5 fills 20 green and 20 gray. Out-of-range fractions are clamped, so
        // the two runs always add up to segments.
        val filled = (fraction * segments).toInt().coerceIn(0, segments)
        return Component.textOfChildren(
            Component.text(BAR.toString().repeat(filled), NamedTextColor.GREEN),
            Component.text(BAR.toString().repeat(segments - filled), NamedTextColor.DARK_GRAY),
        )
    }

    /** A part of the bar track: only dark gray and only "|" — everything else is data. */
    fun isEmptyPart(c: Component): Boolean =
        (c as? TextComponent)?.takeIf { it.color() == NamedTextColor.DARK_GRAY }
            ?.content()?.takeIf { it.isNotEmpty() }?.all { it == BAR } == true

    /** The default number of segments in a bar. */
    const val BAR_SEGMENTS = 40
    /**
     * Shared by bar and isEmptyPart, so changing it also changes which components count as track.
     */
    private const val BAR = '|'

    /** The smallest chance shown; a chance above zero but below it is shown as this. */
    private const val MIN_CHANCE = 0.01
}
