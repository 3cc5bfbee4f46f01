/*
 * Checks Format's output for numbers, chances, rates, odds, durations, percents and progress bars,
 * which follows the locale of Texts.current.
 */
package de.jalbezo.mcmmogui.text

import net.kyori.adventure.text.TextComponent
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FormatTest {
    @Test fun numbers() {
        assertEquals("1,234,567", Format.number(1234567))
        // half up; a chance above zero never shows as 0
        assertEquals(listOf("0.13 %", "0.01 %", "0 %"), listOf(0.125, 0.004, 0.0).map(Format::chance))
        assertEquals(listOf("×2", "×1.33"), listOf(2.0, 1.333).map(Format::rate))
        // odds gives the one-in-N figure for a percent chance: 80 gives 1, 3 gives 33, 0.3 gives
        // 330, and zero gives 0.
        assertEquals(listOf(0, 1, 33, 330), listOf(0.0, 80.0, 3.0, 0.3).map(Format::odds))
        val oneIn = Format.oneIn(0.3)
        assertTrue("330" in oneIn && ' ' !in oneIn)
        val was = Texts.current
        // Texts.current is global, so the finally block restores it for the other tests; German
        // groups with a dot and uses a comma for decimals.
        try {
            Texts.current = Texts(Locale.GERMANY, emptyList())
            assertEquals("1.234 0,13 %", Format.number(1234) + " " + Format.chance(0.125))
        } finally {
            Texts.current = was
        }
    }

    @Test fun duration() {
        val t = Texts.current
        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, shown as days and hours. Two days
        // and 59 s shows days alone, and a negative time shows 0 minutes.
        assertEquals(t["menu.duration.days-hours", "1", "1"], Format.duration(90_061_000))
        assertEquals(t["menu.duration.days", "2"], Format.duration(2 * 86_400_000L + 59_000))
        assertEquals(t["menu.duration.hours-minutes", "1", "1"], Format.duration(3_660_000))
        assertEquals(t["menu.duration.hours", "1"], Format.duration(3_600_000))
        assertEquals(t["menu.duration.minutes", "0"], Format.duration(-5))
    }

    @Test fun progress() {
        // percent shows any value above zero as at least 1, shows 0.999 as 99, and does not cap
        // 1.5; fraction gives 0 for a zero total and caps at 1.
        assertEquals(listOf("0 %", "1 %", "99 %", "150 %"), listOf(0.0, 0.004, 0.999, 1.5).map(Format::percent))
        assertEquals(listOf(0.0, 1.0), listOf(Format.fraction(5, 0), Format.fraction(15, 10)))
        val (done, left) = Format.bar(0.5, 4).children().map { it as TextComponent }
        assertEquals(listOf("||", "||"), listOf(done.content(), left.content()))
        assertTrue(Format.isEmptyPart(left))
        assertFalse(Format.isEmptyPart(done))
        // isEmptyPart marks the unfilled segment, not an empty string: past full, the left part
        // has no content and still reads false.
        val empty = Format.bar(2.0, 4).children()[1] as TextComponent
        assertEquals("", empty.content())
        assertFalse(Format.isEmptyPart(empty))
    }
}
