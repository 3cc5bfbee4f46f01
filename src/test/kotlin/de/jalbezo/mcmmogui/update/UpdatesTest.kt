/*
 * Checks the update logic: which of a list of releases Updates reports as newest, as update on the
 * current major line and as new major, how version strings are ordered, and how UpdateChecker
 * reads a duration setting and a server version string.
 */
package de.jalbezo.mcmmogui.update

import java.time.Duration
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class UpdatesTest {
    /**
     * The defaults match the game version and loader passed to Updates below, so each release
     * differs only in the field meant to rule it out.
     */
    private fun release(version: String, type: String = "release", games: List<String> = listOf("1.21.11"), loaders: List<String> = listOf("paper")) =
        Release(version, type, Instant.EPOCH, games, loaders, null, "page/$version")

    @Test
    fun `the newest fitting release is chosen, on this major line for the update`() {
        val updates = Updates(
            "1.2.0", "1.21.11", "paper",
            listOf(
                release("1.3.0"), release("1.8.0", type = "beta"), release("1.7.0", games = listOf("1.21.4")),
                release("1.6.0", loaders = listOf("spigot")), release("2.1.0"), release("3.0.0", games = listOf("1.22")), release("4"),
            ),
        )
        // 1.8.0 (beta), 1.7.0 (other game) and 1.6.0 (spigot) are ruled out, 3.0.0 is for game
        // 1.22, and 4 is not taken, which leaves 2.1.0.
        assertEquals("2.1.0", updates.newest?.version)
        // The update stays on major 1 of 1.2.0, where 1.3.0 is the only fitting release.
        assertEquals("1.3.0", updates.update?.version)
        // 3.0.0 counts as a new major even though its game version keeps it out of newest.
        assertEquals("3.0.0", updates.newMajor?.version)
        // Nothing newer than 1.3.0 fits game 1.21.11, so newest and update are null, while 2.0.0
        // still counts as a new major.
        val none = Updates("1.3.0", "1.21.11", "paper", listOf(release("1.3.0"), release("1.2.9"), release("2.0.0", games = listOf("1.22"))))
        assertNull(none.newest)
        assertNull(none.update)
        assertEquals("2.0.0", none.newMajor?.version)
    }

    @Test
    fun `versions compare by number, with a pre-release before its release`() {
        // Each neighbouring pair must compare strictly both ways: parts compare as numbers, so
        // 1.9.0 comes before 1.10.0 and beta.9 before beta.10.
        val order = listOf("1.2", "1.9.0", "1.10.0-alpha", "1.10.0-beta", "1.10.0-beta.1", "1.10.0-beta.9", "1.10.0-beta.10", "1.10.0-rc", "1.10.0")
        order.zipWithNext().forEach { (older, newer) -> assertTrue(Updates.isNewer(older, newer) && !Updates.isNewer(newer, older), "$older < $newer") }
        // Missing parts count as zero and everything after + is ignored, so these are equal.
        assertEquals(0, Updates.compare("1.4", "1.4.0+1.21.5-paper"))
        // A numeric pre-release part sorts before a text one.
        assertEquals(-1, Updates.compare("1.0.0-beta.2", "1.0.0-beta.x"))
        // A version without a dot has no major.
        assertEquals(listOf(12, null), listOf(Updates.major("12.0.1"), Updates.major("2")))
    }

    @Test
    fun `durations take days, hours or minutes and nothing else`() {
        // Case and surrounding spaces are ignored.
        assertEquals(Duration.ofHours(12), UpdateChecker.parseDuration(" 12 H "))
        // A bare number counts as days.
        assertEquals(Duration.ofDays(7), UpdateChecker.parseDuration("7"))
        assertEquals(Duration.ofMinutes(30), UpdateChecker.parseDuration("30m"))
        // Fractions, other units, negatives and blanks all give null.
        listOf("1.5h", "2w", "-1d", "").forEach { assertNull(UpdateChecker.parseDuration(it), it) }
        // Only the part before the first hyphen is kept.
        assertEquals("1.21.4", UpdateChecker.minecraftVersion("1.21.4-R0.1-SNAPSHOT"))
    }
}
