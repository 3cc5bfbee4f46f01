package de.jalbezo.mcmmogui

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class McmmoVersionTest {
    @Test fun atLeast() {
        assertTrue(McmmoVersion.supported("2.2.040"))
        assertFalse(McmmoVersion.supported("2.2.039"))
        // numbers, not strings; the first part that differs decides
        assertTrue(McmmoVersion.atLeast("2.10.0", "2.9.5"))
        assertTrue(McmmoVersion.supported("2.2.041-SNAPSHOT-b12"))
        // unreadable is let through
        assertTrue(McmmoVersion.supported("dev-build"))
    }
}
