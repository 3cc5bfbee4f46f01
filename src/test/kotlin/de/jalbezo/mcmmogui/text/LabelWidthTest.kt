package de.jalbezo.mcmmogui.text

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LabelWidthTest {
    @Test fun width() {
        assertEquals(10, LabelWidth.of("Hi!"))
        // Hangul syllable, Hangul jamo, kana, a listed sign inside a full-width range, anything else
        assertEquals(8 + 9 + 9 + 6 + 6, LabelWidth.of("한ᄀア〒é"))
        assertTrue(LabelWidth.fits(10, 14))
        assertFalse(LabelWidth.fits(11, 14))
    }
}
