/*
 * Checks the Legacy helpers for § formatting codes, missing texts, label and value pairs, and
 * header titles.
 */
package de.jalbezo.mcmmogui.text

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LegacyTest {
    @Test fun codes() {
        assertEquals("Hi there", Legacy.strip("§x§a§b§C§1§2§3§LHi§r there"))
        // An unknown code such as §z is kept.
        assertEquals("§zA", Legacy.strip("§zA"))
        assertEquals("§e§L", Legacy.leadingCodes("§e§LText §a x"))
        assertEquals("", Legacy.leadingCodes("Text §a"))
    }

    @Test fun missing() {
        assertTrue(listOf(null, " ", "!Key.Name!").all(Legacy::missing))
        assertFalse(Legacy.missing("Hi!"))
    }

    @Test fun labels() {
        assertEquals("Level" to "12", Legacy.labelValue("§eLevel: §a12 "))
        // Without a colon followed by a space, the whole text is the label; a line with nothing
        // before its colon is likewise kept whole.
        assertEquals("a:b" to null, Legacy.labelValue("§ea:b"))
        assertEquals(": x" to null, Legacy.labelValue(": x"))
        assertEquals("Alchemy", Legacy.headerTitle("§6[-= §eAlchemy§6 =-]"))
    }
}
