/*
 * Checks how Release parses the Modrinth and Hangar release lists, how a downloaded file is
 * checked against its hash, and how UpdateChecker.releases chooses between the two services.
 */
package de.jalbezo.mcmmogui.update

import java.net.URI
import java.nio.file.Files
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ReleaseTest {
    @Test
    fun `Modrinth's list keeps whole entries and prefers the primary file with a sha512`() {
        // The fixture mixes a full entry and one with a numeric game version and a file without
        // hashes. It also has an entry with an unparseable date, one without a version, and a bare
        // number.
        val releases = Release.parseList(
            """[{"version_number":"1.1.0","version_type":"release","date_published":"2025-01-02T03:04:05Z","game_versions":["1.21.11"],"loaders":["paper"],
                 "files":[{"url":"u1","filename":"a.jar","hashes":{"sha512":"aa"}},{"url":"u2","filename":"b.jar","primary":true,"hashes":{"sha512":"bb"}},
                          {"url":"u3","filename":"c.jar","primary":true,"hashes":{"sha1":"cc"}}]},
                {"version_number":"1.0.9","version_type":"beta","date_published":"2025-01-01T00:00:00Z","game_versions":[1.21],"loaders":["paper"],"files":[{"url":"u"}]},
                {"version_number":"1.0.8","version_type":"release","date_published":"yesterday","game_versions":[],"loaders":[]},
                {"version_type":"release"}, 7]""",
        )!!
        // The entries with a bad date or no version, and the non-object, are dropped whole.
        assertEquals(listOf("1.1.0", "1.0.9"), releases.map { it.version })
        // b.jar wins as the primary file with a sha512, while c.jar is primary but has only a
        // sha1.
        assertEquals(Release.RemoteFile("u2", "b.jar", Release.Checksum.SHA_512, "bb"), releases[0].file)
        assertEquals(Instant.parse("2025-01-02T03:04:05Z"), releases[0].published)
        assertEquals(listOf("1.21"), releases[1].gameVersions)
        assertNull(releases[1].file)
        // An object, text that is not JSON, or empty text gives null instead of an empty list.
        listOf("{}", "not json", "").forEach { assertNull(Release.parseList(it), it) }
    }

    @Test
    fun `Hangar's list takes the Paper download with its sha256`() {
        val releases = Release.parseHangar(
            """{"result":[{"name":"1.1.0","channel":{"name":"Release"},"createdAt":"2025-01-02T03:04:05Z","platformDependencies":{"PAPER":["1.21.11"]},
                 "downloads":{"PAPER":{"downloadUrl":"u","fileInfo":{"name":"a.jar","sha256Hash":"ff"}}}},
               {"name":"1.0.9","channel":{"name":"Beta"},"createdAt":"2025-01-01T00:00:00Z","platformDependencies":{"VELOCITY":["3"]}},
               {"name":"1.0.8","channel":{"name":"Beta"},"createdAt":"2025-01-01T00:00:00Z","platformDependencies":{"PAPER":["1.21"]},"downloads":{}}]}""",
        )!!
        // The entry for Velocity only is skipped; the Paper entry without downloads is kept but
        // has no file.
        assertEquals(listOf("1.1.0", "1.0.8"), releases.map { it.version })
        assertEquals(listOf("release", "beta"), releases.map { it.type })
        // A Paper download counts for both the paper and spigot loaders, and channel names are
        // lowercased.
        assertEquals(listOf("paper", "spigot"), releases[0].loaders)
        assertEquals(Release.RemoteFile("u", "a.jar", Release.Checksum.SHA_256, "ff"), releases[0].file)
        assertNull(releases[1].file)
        assertNull(Release.parseHangar("[]"))
    }

    @Test
    fun `a file matches only its own hash, in either case`() {
        val file = Files.createTempFile("release", ".jar").also { Files.writeString(it, "abc") }
        val sha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"
        // The hex digest matches regardless of case, but a checksum of the wrong kind fails even
        // with the same hex.
        assertTrue(Release.RemoteFile("u", "a.jar", Release.Checksum.SHA_256, sha256.uppercase()).matches(file))
        assertFalse(Release.RemoteFile("u", "a.jar", Release.Checksum.SHA_512, sha256).matches(file))
    }

    @Test
    fun `Hangar is asked only when Modrinth answers 404`() {
        val hangar = """{"result":[]}"""
        // A 404 from Modrinth falls through to Hangar, whose empty result gives an empty list. Any
        // other status is rethrown, and an unparseable Modrinth body throws IllegalStateException
        // instead of reaching Hangar.
        assertEquals(emptyList(), UpdateChecker.releases { if ("modrinth" in it.host) throw HttpStatus(it, 404) else hangar })
        assertEquals(500, assertFailsWith<HttpStatus> { UpdateChecker.releases { throw HttpStatus(it, 500) } }.status)
        assertFailsWith<IllegalStateException> { UpdateChecker.releases { if ("modrinth" in it.host) "{}" else hangar } }
    }
}
