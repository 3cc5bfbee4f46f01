/*
 * Turns release listings from two JSON sources, Modrinth and Hangar, into Release values, and
 * checks downloaded files against their published hashes. parseList reads a top-level array and
 * parseHangar reads the "result" array, both through parse, which gives null for malformed JSON.
 * Entries missing a required field are dropped one by one instead of failing the whole list. Each
 * Release may carry a RemoteFile, whose matches method hashes a local file and compares the result
 * with the listed hash.
 */
package de.jalbezo.mcmmogui.update

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.security.DigestInputStream
import java.security.MessageDigest
import java.time.Instant

/**
 * file is null when no usable download with a hash was listed, but the release itself is still
 * kept.
 */
data class Release(
    val version: String,
    val type: String,
    val published: Instant,
    val gameVersions: List<String>,
    val loaders: List<String>,
    val file: RemoteFile?,
    val page: String,
) {

    /**
     * jdk is the algorithm name handed to MessageDigest.getInstance, so each constant must name an
     * algorithm the JDK provides.
     */
    enum class Checksum(val jdk: String) {
        SHA_512("SHA-512"),
        SHA_256("SHA-256"),
    }

    data class RemoteFile(
        val url: String,
        val filename: String,
        val checksum: Checksum,
        val hash: String,
    ) {

        @OptIn(ExperimentalStdlibApi::class)
        fun matches(path: Path): Boolean {
            val digest = MessageDigest.getInstance(checksum.jdk)
            // The whole file is streamed through the digest into a discarding sink, so only the
            // hash builds up, and use closes the stream; a missing or unreadable path throws
            // instead of returning false.
            DigestInputStream(Files.newInputStream(path), digest).use { it.transferTo(OutputStream.nullOutputStream()) }
            val digestString = digest.digest().toHexString()
            // toHexString gives lowercase hex, so the case-insensitive compare also accepts an
            // uppercase published hash.
            return digestString.equals(hash, ignoreCase = true)
        }

    }

    companion object {
        const val PROJECT = "mcmmo-gui"
        const val PROJECT_PAGE = "https://modrinth.com/plugin/$PROJECT"
        private const val HANGAR_PAGE = "https://hangar.papermc.io/example-author/mcMMO-GUI"
        const val DOWNLOAD_PAGE = "https://www.spigotmc.org/resources/mcmmo-gui.141036/"

        /**
         * Returns null only for non-JSON or non-array bodies; entries that are not objects or lack
         * fields are skipped, so an empty list is possible.
         */
        fun parseList(body: String): List<Release>? = parse(body)
            ?.takeIf(JsonElement::isJsonArray)
            ?.asJsonArray
            ?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject?.modrinth() }

        fun parseHangar(body: String): List<Release>? = (parse(body) as? JsonObject)?.get("result")
            ?.takeIf(JsonElement::isJsonArray)
            ?.asJsonArray
            ?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject?.hangar() }

        /**
         * Every parse exception becomes null, so callers see malformed text the same way as a body
         * of the wrong shape.
         */
        private fun parse(body: String) = try {
            JsonParser.parseString(body)
        } catch (e: Exception) {
            null
        }

        /**
         * The five fields are required, but a missing or unusable file list still yields a release
         * with a null file.
         */
        private fun JsonObject.modrinth(): Release? {
            val version = string("version_number") ?: return null
            val type = string("version_type") ?: return null
            val published = instant("date_published") ?: return null
            val gameVersions = strings("game_versions") ?: return null
            val loaders = strings("loaders") ?: return null
            return Release(
                version,
                type,
                published,
                gameVersions,
                loaders,
                primary(),
                "$PROJECT_PAGE/version/$version",
            )
        }

        // Prefers the file flagged as primary, otherwise the first usable one.
        private fun JsonObject.primary(): RemoteFile? {
            val files = get("files")?.takeIf(JsonElement::isJsonArray)?.asJsonArray ?: return null
            // Files lacking url, filename or a sha512 hash are discarded. With [A, B primary] the
            // result is B, with [A, B] and no flag it is A, and with no valid file it is null.
            val remote = files.mapNotNull { element ->
                val file = element as? JsonObject ?: return@mapNotNull null
                val url = file.string("url") ?: return@mapNotNull null
                val filename = file.string("filename") ?: return@mapNotNull null
                val sha512 = file.get("hashes")
                    ?.let { it as? JsonObject }
                    ?.string("sha512")
                    ?: return@mapNotNull null
                val primary = file.get("primary")
                    ?.takeIf(JsonElement::isJsonPrimitive)
                    ?.asBoolean == true
                primary to RemoteFile(url, filename, Checksum.SHA_512, sha512)
            }
            return remote.firstOrNull { (primary, _) -> primary }?.second
                ?: remote.firstOrNull()?.second
        }

        private fun JsonObject.hangar(): Release? {
            val version = string("name") ?: return null
            // The channel name is lowercased below, so "Release" becomes "release".
            val type = (get("channel") as? JsonObject)?.string("name") ?: return null
            val published = instant("createdAt") ?: return null
            // Game versions come only from the PAPER platform dependencies, and the loader list is
            // fixed.
            val minecraft = (get("platformDependencies") as? JsonObject)?.strings("PAPER") ?: return null
            val download = (get("downloads") as? JsonObject)
                ?.get("PAPER")
                ?.let { it as? JsonObject }
            val info = download?.get("fileInfo")?.let { it as? JsonObject }
            // A RemoteFile is built only when downloadUrl, the file name and sha256Hash are all
            // present.
            return Release(
                version,
                type.lowercase(),
                published,
                minecraft,
                listOf("paper", "spigot"),
                download?.string("downloadUrl")
                    ?.let { url ->
                        info?.string("name")
                            ?.let { filename ->
                                info.string("sha256Hash")?.let { hash ->
                                    RemoteFile(url, filename, Checksum.SHA_256, hash)
                                }
                            }
                    },
                "$HANGAR_PAGE/versions/$version",
            )
        }

        /**
         * Numbers and booleans give null here rather than being turned into text.
         */
        private fun JsonObject.string(name: String): String? = get(name)
            ?.takeIf(JsonElement::isJsonPrimitive)
            ?.asJsonPrimitive
            ?.takeIf(JsonPrimitive::isString)
            ?.asString

        /**
         * A timestamp that Instant.parse rejects gives null, which drops the whole release.
         */
        private fun JsonObject.instant(name: String): Instant? = string(name)
            ?.let { runCatching { Instant.parse(it) }.getOrNull() }

        /**
         * Unlike string, numeric and boolean elements are kept as their text, and only nested
         * arrays or objects are skipped.
         */
        private fun JsonObject.strings(name: String): List<String>? = get(name)
            ?.takeIf(JsonElement::isJsonArray)
            ?.asJsonArray
            ?.mapNotNull { it.takeIf(JsonElement::isJsonPrimitive)?.asString }
    }

}
