/*
 * mcMMO's texts as the menus show them. Every key is first checked by LocaleKeys, so a key mcMMO
 * lacks reads as !key! without mcMMO logging it; found keys are read through mcMMO's LocaleLoader
 * in mcMMO's current locale. raw gives mcMMO's own text; text, named, stats and guideSections put
 * the bundled text of UpstreamTexts in place where mcMMO's is still the stock one (mcMMO 2.3.000
 * on).
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.locale.LocaleLoader
import com.gmail.nossr50.mcMMO
import de.jalbezo.mcmmogui.text.Legacy
import java.lang.invoke.MethodHandle
import java.nio.file.Path
import java.util.Locale
import java.util.logging.Logger

/** mcMMO's texts, with the bundled ones in place of unchanged stock texts. */
class McmmoLocale private constructor(private val keys: LocaleKeys, private val upstream: UpstreamTexts?) {

    /** mcMMO's current language, asked anew each time so a reload of mcMMO's locale shows. */
    private val locale: Locale get() = LocaleLoader.getCurrentLocale()

    /** Whether bundled texts, and so names other than mcMMO's, can be shown. */
    val showsOurs: Boolean get() = upstream != null && UpstreamTexts.language(locale) != null

    /** mcMMO's own text for [key], filled with [args]; `!key!` where mcMMO has none. */
    fun raw(key: String, vararg args: Any?): String = keys.read(locale, key) {
        // Without arguments mcMMO only colours the text, so its {0}s and quotes stay as written.
        if (args.isEmpty()) LocaleLoader.getString(it) else LocaleLoader.getString(it, *args)
    }

    /** The text for [key]: the bundled one while mcMMO's is the stock one, filled with [args]. */
    fun text(key: String, vararg args: Any?): String {
        val shown = upstream?.apply(locale, key, raw(key)) ?: return raw(key, *args)
        return if (args.isEmpty()) shown else LocaleLoader.formatString(shown, *args)
    }

    /** The text for [key], or [fallback] where there is none. */
    fun named(key: String, fallback: String): String = text(key).takeUnless(Legacy::missing) ?: fallback

    /** mcMMO's stat [lines] of [skill] (capitalized), each unchanged stock line in its bundled form. */
    fun stats(skill: String, lines: List<String>): List<String> =
        upstream?.stats(locale, skill, lines) { raw(it) } ?: lines

    /**
     * The guide sections of [skill] (capitalized), from section 0 up to the first missing one, with
     * the bundled sections in place while every stock section is unchanged.
     */
    fun guideSections(skill: String): List<String> {
        val stock = generateSequence(0) { it + 1 }
            .map { "Guides.$skill.Section.$it" }
            .map { it to raw(it) }
            .takeWhile { !Legacy.missing(it.second) }
            .toMap()
        val ours = upstream?.guide(locale, skill) { raw(it) }.orEmpty()
        if (ours.isEmpty()) return stock.values.toList()
        return (stock + ours).entries.sortedBy { it.key.substringAfterLast('.').toInt() }.map { it.value }
    }

    companion object {
        /** The locale for the running mcMMO [version]; [logger] hears of the first failed key check. */
        fun forMcmmo(version: String, logger: Logger): McmmoLocale {
            var warned = false
            val failed = { e: Throwable ->
                if (!warned) logger.warning("Could not check mcMMO's locale keys, asking mcMMO instead: $e")
                warned = true
            }
            // mcMMO's locale generation, where this mcMMO has one.
            val generation: MethodHandle? = McmmoMembers.method(McmmoMembers.LOCALE_GENERATION)
            val keys = LocaleKeys(
                LocaleKeys.bundles(mcMMO::class.java.classLoader),
                { Path.of(mcMMO.getLocalesDirectory(), LocaleKeys.OVERRIDE_FILE) },
                { generation?.invokeWithArguments() as Int? },
                failed,
            )
            try { keys.load() } catch (e: Exception) { failed(e) }
            // Bundled texts are coloured as mcMMO colours its own: formatting without arguments
            // keeps each {0}.
            return McmmoLocale(keys, UpstreamTexts.forMcmmo(version) { LocaleLoader.formatString(it, *emptyArray<Any?>()) })
        }
    }
}
