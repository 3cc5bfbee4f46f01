package de.jalbezo.mcmmogui.text

import java.io.File
import java.text.MessageFormat
import java.util.Locale
import java.util.Properties

/**
 * All user-facing text, loaded from `locales/locale_<code>.properties`.
 *
 * The resolution of [candidates] tries the locale with its country, then the
 * bare language, and English is always added as the last layer.
 *
 * An optional `locale_override.properties` wins over everything.
 */
class Texts(
    val locale: Locale,
    private val layers: List<Properties>, // highest priority first
    val resolved: String = "en_US",       // the bundle code the locale resolved to
) {
    operator fun get(key: String, vararg args: Any?): String {
        // The first layer holding the key wins; an unknown key is returned as-is.
        val value = find(key) ?: return key
        // Without args the value is returned raw, so `{0}` stays literal.
        if (args.isEmpty()) return value
        // No loose quotes — a stray apostrophe ("don't") eats formatting.
        return MessageFormat(value.replace("'", "''"), locale).format(args)
    }

    /** The text of [key], or null where no layer has it. */
    fun find(key: String): String? = layers.firstNotNullOfOrNull { it.getProperty(key) }

    companion object {
        /** Locale code: language alone (e.g. `de`) or with country (`pt_BR`). */
        fun parse(code: String): Locale {
            // Both `pt_BR` and `pt-br` give pt_BR; parts past the second are ignored.
            val parts = code.trim().split('_', '-')
            return when (parts.size) {
                1 -> Locale.of(parts[0].lowercase())
                else -> Locale.of(parts[0].lowercase(), parts[1].uppercase())
            }
        }

        /** Bundle codes we ship. Everything else falls back to English. */
        val BUNDLED = listOf(
            "cs_CZ", "cy", "da", "de", "en_US", "es", "fi", "fr", "hu_HU",
            "it", "ja_JP", "ko", "lt_LT", "nl", "pl", "pt_BR", "ru", "sv",
            "th_TH", "zh_CN", "zh_TW",
        )

        const val OVERRIDE = "locale_override.properties"

        @Volatile
        var current: Texts = load(Locale.US)

        fun load(locale: Locale, override: File? = null): Texts {
            val layers = mutableListOf<Properties>()

            // The override only counts when it is an existing regular file.
            override?.takeIf { it.isFile }?.let { file ->
                layers += Properties().apply { file.reader().use { load(it) } }
            }

            var resolved: String? = null
            for (name in candidates(locale)) {
                val props = bundled(name) ?: continue
                layers += props
                // Candidates run most specific first, so resolved names the country bundle when
                // both exist, e.g. de_DE before de.
                if (resolved == null) resolved = name
            }
            // The base layer every missing key falls back to.
            bundled("en_US")?.let { layers += it }

            // With no candidate bundle found, resolved falls back to en_US; for en_US itself that
            // layer is simply added twice.
            return Texts(locale, layers, resolved ?: "en_US")
        }

        /** Language with country first, then bare language. */
        internal fun candidates(locale: Locale): List<String> = listOfNotNull(
            locale.country.takeIf { it.isNotEmpty() }?.let { "${locale.language}_${locale.country}" },
            locale.language.takeIf { it.isNotEmpty() },
        ).distinct()

        private fun bundled(name: String): Properties? {
            val stream = Texts::class.java.getResourceAsStream("/locales/locale_$name.properties")
                ?: return null
            // Kotlin's reader() decodes UTF-8, not the ISO-8859-1 that
            // Properties.load(InputStream) would assume.
            return stream.reader().use { reader -> Properties().apply { load(reader) } }
        }
    }
}
