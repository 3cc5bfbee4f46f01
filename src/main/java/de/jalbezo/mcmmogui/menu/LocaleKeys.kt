/*
 * Answers whether a menu text key exists before mcMMO's text is requested, checking an optional
 * override properties file, then the requested locale's bundle, then US English. The override is
 * read lazily and cached with a version. That version is the generation counter when there is one,
 * otherwise the file's modification time and size, so the file is read again only when the version
 * changes. read uses has to choose between asking for the text and showing the key marked as
 * missing.
 */
package de.jalbezo.mcmmogui.menu

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale
import java.util.MissingResourceException
import java.util.PropertyResourceBundle
import java.util.ResourceBundle

/**
 * Tells which menu texts mcMMO has before asking for one, looking in the override file,
 * the requested locale and US English.
 */
class LocaleKeys(
    private val bundle: (Locale) -> ResourceBundle?,
    private val overrideFile: () -> Path,
    /**
     * A counter that marks the override file's version, or null to go by the file's
     * modification time and size instead.
     */
    private val generation: () -> Int?,
    /** Told of each failed lookup. */
    private val failed: (Throwable) -> Unit = {},
) {
    // Volatile so a cache set on one thread is seen on others; the version and bundle are replaced
    // together as one object.
    @Volatile private var override: Override? = null

    /** The override bundle as read for one version. */
    private class Override(val version: Any, val bundle: ResourceBundle?)

    /** Reads the override file ahead of its first use. */
    fun load() { override() }

    /**
     * Whether a text exists for [locale] under [key], in the override, the locale's
     * bundle or the US English one.
     */
    fun has(locale: Locale, key: String): Boolean = override()?.containsKey(key) == true
            || bundle(locale)?.containsKey(key) == true || bundle(Locale.US)?.containsKey(key) == true

    /**
     * Asks [ask] for the text when there is one, and shows the key as `!key!` otherwise.
     *
     * A failing lookup is reported to [failed] and the text is asked for anyway.
     */
    fun read(locale: Locale, key: String, ask: (String) -> String): String {
        // A lookup that throws counts as found, so the text is still asked for rather than shown
        // as !key!; LinkageError is caught too because catching Exception would miss it.
        val generated = try { has(locale, key) } catch (e: Exception) { failed(e); true }
                      catch (e: LinkageError) { failed(e); true }
        return if (generated) ask(key) else "!$key!"
    }

    private fun override(): ResourceBundle? {
        val counted = generation()
        // With a counter, an unchanged count returns the cached bundle without touching the file
        // system.
        if (counted != null) override?.let { if (it.version == counted) return it.bundle }
        val file = overrideFile()
        val counting = Files.isRegularFile(file)
        // Without a counter the version is a pair of modification time and byte size; a missing
        // file gets NONE, so repeated lookups for a missing file hit the cache.
        val version: Any = counted ?: (if (counting) Files.getLastModifiedTime(file) to Files.size(file) else NONE)
        override?.let { if (it.version == version) return it.bundle }
        // An unreadable or malformed file counts as no override.
        val loaded = if (!counting) null else try {
            Files.newBufferedReader(file).use { PropertyResourceBundle(it) }
        } catch (_: IOException) { null } catch (_: IllegalArgumentException) { null }
        // The result is cached even when null, so a broken file is not read again until its
        // version changes.
        override = Override(version, loaded)
        return loaded
    }

    companion object {
        /** mcMMO's locale bundle. */
        const val BUNDLE = "com.gmail.nossr50.locale.locale"

        /** Name of the locale override file. */
        const val OVERRIDE_FILE = "locale_override.properties"

        /** Looks up mcMMO's bundle for a locale through [loader], null where there is none. */
        fun bundles(loader: ClassLoader): (Locale) -> ResourceBundle? = { locale ->
            try { ResourceBundle.getBundle(BUNDLE, locale, loader) } catch (_: MissingResourceException) { null }
        }

        /** Version of a missing override file. */
        private const val NONE = "none"
    }
}
