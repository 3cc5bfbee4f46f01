/*
 * Checks how Features parses a server version and which features it enables for it.
 */
package de.jalbezo.mcmmogui.platform

import kotlin.test.Test
import kotlin.test.assertEquals

class FeaturesTest {
    @Test fun parse() {
        // Leading spaces and suffixes are dropped, a missing part becomes 0, a part too large for
        // an Int becomes 0, and text without numbers gives 0.0.0.
        assertEquals(listOf(1, 21, 11), Features.parse(" 1.21.11-R0.1-SNAPSHOT"))
        assertEquals(listOf(1, 21, 0), Features.parse("1.21"))
        assertEquals(listOf(1, 0, 3), Features.parse("1.99999999999.3"))
        assertEquals(listOf(0, 0, 0), Features.parse("git-Paper"))
    }

    @Test fun of() {
        assertEquals(Features(objects = false, itemAtlas = false), Features.of("1.21.8", true))
        assertEquals(Features(objects = true, itemAtlas = false), Features.of("1.21.9", true))
        // objects also need them in the adventure API
        assertEquals(Features(objects = false, itemAtlas = true), Features.of("1.21.11", false))
        assertEquals(Features.ALL, Features.of("1.22", true))
    }
}
