/*
 * Checks Texts: lookup over layered properties with formatting, loading with an override file, and
 * that every key quoted in the main sources has an English text.
 */
package de.jalbezo.mcmmogui.text

import java.io.File
import java.util.Locale
import java.util.Properties
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.io.TempDir

class TextsTest {
    @TempDir lateinit var dir: File

    private fun props(vararg pairs: Pair<String, String>) = Properties().apply { pairs.forEach { (k, v) -> setProperty(k, v) } }

    @Test
    fun `the first layer with a key wins, and an unknown key shows itself`() {
        val texts = Texts(Locale.US, listOf(props("a" to "top"), props("a" to "low", "b" to "don't {0}")))
        assertEquals("top", texts["a"])
        // Arguments are formatted with the US locale, so 1000 becomes 1,000 and the apostrophe
        // survives; a get without arguments leaves the placeholder alone.
        assertEquals("don't 1,000", texts["b", 1000])
        assertEquals("don't {0}", texts["b"])
        assertEquals("c", texts["c"])
        assertEquals("don't {0}", texts.find("b"))
        assertNull(texts.find("c"))
    }

    @Test
    fun `a language without a bundle falls back to English under the override`() {
        val override = File(dir, Texts.OVERRIDE).apply { writeText("menu.done=Fertig") }
        val texts = Texts.load(Texts.parse("de-de"), override)
        assertEquals(Locale.GERMANY, texts.locale)
        assertEquals("en_US", texts.resolved)
        assertEquals("Fertig", texts["menu.done"])
        assertEquals("Back", texts["menu.back"])
        // candidates tries the full tag first, then the language alone.
        assertEquals(listOf("de_DE", "de"), Texts.candidates(texts.locale))
    }

    @Test
    fun `every key the sources name has an English text`() {
        val english = Texts.load(Locale.US)
        // Scans the Kotlin files under src/main/java, relative to the working directory, for
        // quoted keys that start with menu, update or command.
        val keys = File("src/main/java").walk().filter { it.extension == "kt" }
            .flatMap { KEY.findAll(it.readText()).map { m -> m.groupValues[1] } }.toSet()
        assertEquals(emptyList(), keys.filter { english.find(it) == null })
    }

    /**
     * A key must end in a letter, so a quoted prefix that ends in a dot or a dash is not picked
     * up.
     */
    private val KEY = Regex("\"((?:menu|update|command)\\.[a-z.-]+[a-z])\"")
}
