/*
 * Tests LocaleKeys, built from a bundle lookup by locale, the path of an override properties file,
 * a generation source and optionally a failure callback. It tells whether a key exists, reads a
 * text through a given reader, and gives !key! for a missing key.
 */
package de.jalbezo.mcmmogui.menu

import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale
import java.util.PropertyResourceBundle
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class LocaleKeysTest {
    @TempDir lateinit var dir: Path

    private fun bundle(text: String) = PropertyResourceBundle(text.reader())
    private val bundles = mapOf(Locale.US to bundle("a=1"), Locale.GERMAN to bundle("b=2"))

    @Test
    fun `a key exists in the override, the locale's bundle or US English, else it shows as missing`() {
        val file = dir.resolve("locale_override.properties").apply { writeText("c=3") }
        val keys = LocaleKeys(bundles::get, { file }, { null })
        assertTrue(listOf("a", "b", "c").all { keys.has(Locale.GERMAN, it) })
        // French has no bundle of its own, so only the US and override keys count for it.
        assertFalse(keys.has(Locale.FRENCH, "b"))
        assertEquals("asked a", keys.read(Locale.FRENCH, "a") { "asked $it" })
        assertEquals("!d!", keys.read(Locale.FRENCH, "d") { "asked $it" })
    }

    @Test
    fun `a failing check is reported and the text asked for`() {
        val failures = mutableListOf<Throwable>()
        // The bundle lookup throws, yet read returns the asked text and the failure reaches the
        // callback once.
        val keys = LocaleKeys({ error("broken") }, { dir.resolve("none") }, { null }, { failures += it })
        assertEquals("asked", keys.read(Locale.US, "x") { "asked" })
        assertEquals(1, failures.size)
    }

    @Test
    fun `the override is read again only when its generation, or else its time and size, changes`() {
        val file = dir.resolve("locale_override.properties").apply { writeText("c=3") }
        var generation: Int? = 1
        val keys = LocaleKeys({ null }, { file }, { generation })
        keys.load()
        file.writeText("d=4")
        // With the generation unchanged, the earlier load still holds although the file now says
        // d=4.
        assertTrue(keys.has(Locale.US, "c"))
        generation = 2
        assertTrue(keys.has(Locale.US, "d"))

        // Without a generation, the file's time and size decide; e=55 is one byte longer than d=4.
        generation = null
        file.writeText("e=55")
        assertTrue(keys.has(Locale.US, "e"))
        Files.delete(file)
        assertFalse(keys.has(Locale.US, "e"))
    }
}
