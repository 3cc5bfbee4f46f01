/*
 * Polls a release list on a timer, tells staff who join about a newer release, and can download
 * one into the server's update folder. start registers the join listener and schedules check on an
 * async timer. Both check and the manual stageNow path call fetch, which builds Updates from this
 * plugin's version, the Minecraft version, the platform name and the release list. Results go into
 * the volatile fields found and staged, which onJoin reads on the main thread. Before download
 * records a release in staged, it must pass stagedCovers and blocker.
 */
package de.jalbezo.mcmmogui.update

import de.jalbezo.mcmmogui.platform.Platform
import de.jalbezo.mcmmogui.text.Texts
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Duration
import java.time.Instant
import java.util.concurrent.atomic.AtomicBoolean
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.event.ClickEvent
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.java.JavaPlugin

/**
 * Looks for new releases of mcMMO GUI every [INTERVAL] and tells the server staff about them
 * when they join.
 *
 * Releases are taken from Modrinth, or from Hangar if Modrinth answers 404. Which releases
 * can be offered depends on the platform and the Minecraft version running here.
 * `auto-update` downloads new releases into the server's update folder, where Bukkit/Paper
 * swaps them in when the server next stops, as long as they have been out for
 * `update-delay`.
 */
class UpdateChecker(
    private val plugin: JavaPlugin,
    private val platform: Platform,
    private val jar: File,
    private val autoUpdate: Boolean,
    private val delay: Duration,
) : Listener {

    /**
     * The running plugin's version: it is compared against release versions and embedded in the
     * User-Agent.
     */
    private val current = plugin.description.version

    /**
     * One client is shared by get and every download. Redirects are followed, so a URL answering
     * with a 3xx still yields its body.
     */
    private val http = HttpClient.newBuilder()
        .connectTimeout(TIMEOUT)
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build()
    /**
     * Sent as the User-Agent on every request, built with the running version.
     */
    private val agent = "sample-team/${Release.PROJECT}/$current (${Release.PROJECT_PAGE})"

    /**
     * Written by async checks and read by onJoin on the main thread, hence volatile. It stays null
     * until the first successful fetch.
     */
    @Volatile
    private var found: Updates? = null

    /**
     * Only download sets this, and only after the file has been moved into place. It then holds
     * that release until a later download replaces it.
     */
    @Volatile
    private var staged: Release? = null

    /**
     * Makes a run of failed checks log one warning. A success resets it, so the next failure is
     * logged again.
     */
    @Volatile
    private var failedLast = false

    /**
     * True while a manual stageNow run is in flight.
     */
    private val staging = AtomicBoolean()

    /** Starts listening for staff joins and checks for updates in the background. */
    fun start() {
        plugin.server.pluginManager.registerEvents(this, plugin)
        // The first check runs after 600 ticks, 30 seconds at 20 ticks per second. With INTERVAL
        // at 12 hours, the period is 43200 × 20 = 864000 ticks.
        Bukkit.getScheduler().runTaskTimerAsynchronously(
            plugin,
            Runnable { check() },
            600L,
            INTERVAL.seconds * 20,
        )
    }

    /** The releases on offer, seen from this server. */
    private fun fetch(): Updates = Updates(
        current,
        minecraft(),
        platform.name.lowercase(),
        releases(::get),
    )

    /**
     * Fetches the releases, logs what is new since the last run and stages an update if
     * `auto-update` is on. Of failures in a row, only the first is logged.
     */
    private fun check() {
        // Any exception, whether network, HTTP status or parsing, ends this run quietly after at
        // most one warning.
        val fetched = try {
            fetch()
        } catch (e: Exception) {
            if (!failedLast) plugin.logger.warning(couldNotCheck(e))
            failedLast = true
            return
        }
        failedLast = false

        // Comparing with the previous result logs each newest version once. For example, 2.1.0 is
        // logged on the first check and not again 12 hours later, unless the update has become
        // 2.1.1 by then.
        val before = found
        found = fetched
        val newest = fetched.update
        if (newest != null && newest.version != before?.update?.version) {
            plugin.logger.info(Texts.current.get("update.available", newest.version, current, newest.page))
        }
        // New major versions are only ever mentioned, never staged here.
        val newMajor = fetched.newMajor
        if (newMajor != null && newMajor.version != before?.newMajor?.version) {
            plugin.logger.info(
                "mcMMO GUI ${newMajor.version} is a new major version, not installed automatically: " +
                    newMajor.page,
            )
        }
        // This runs on the timer's async thread, so the download never blocks the main thread.
        if (autoUpdate) newest?.let(::stage)
    }

    /** Downloads [release] into the update folder, unless it already is there or too new. */
    private fun stage(release: Release) {
        // Example: a release published at 10:00 with a two-day delay is skipped by every check
        // before 10:00 two days later, and the first check after that stages it.
        if (release.published.plus(delay).isAfter(Instant.now())) return // too fresh: wait it out
        if (stagedCovers(release)) return
        if (blocker(release) != null) return // staging only; [stageNow] says why it cannot
        try {
            download(release)
            plugin.logger.info(Texts.current.get("update.staged", release.version))
        } catch (e: Exception) {
            plugin.logger.warning("Could not download mcMMO GUI ${release.version}: ${e.message ?: e}")
        }
    }

    /**
     * Checks now and stages the newest release for the next restart, ignoring `auto-update`
     * and `update-delay`. The replies are sent on the main thread.
     */
    fun stageNow(by: String, reply: (String) -> Unit) {
        // Only the caller that flips false to true proceeds. Any other caller is answered at once,
        // on its own thread.
        if (!staging.compareAndSet(false, true)) {
            return reply("mcMMO GUI is already checking for new versions; the answer follows.")
        }

        // Each reply is scheduled onto the main thread, so reply may use the Bukkit API.
        fun answer(line: String) = Bukkit.getScheduler().runTask(plugin, Runnable { reply(line) })
        Bukkit.getScheduler().runTaskAsynchronously(plugin, Runnable {
            try {
                // The finally block clears the flag even if pickAndStage throws, so later requests
                // are not locked out.
                pickAndStage(by, ::answer)
            } finally {
                staging.set(false)
            }
        })
    }

    private fun pickAndStage(by: String, reply: (String) -> Unit) {
        // Unlike check, every failure here is reported to the requester, and failedLast is left
        // alone.
        val fetched = try {
            fetch()
        } catch (e: Exception) {
            return reply("Nothing staged: ${couldNotCheck(e)}")
        }
        // Storing the result makes join notices reflect this manual check too.
        found = fetched
        val server = "${platform.name} ${minecraft()}"

        // This takes newest rather than update, and it may be a new major version, as the check
        // further down shows.
        val release = fetched.newest ?: run {
            // A newer major version that does not fit this server is pointed out.
            val elsewhere = fetched.newMajor?.let { " ${it.version} is out, but not for $server: ${it.page}" } ?: ""
            return reply("Nothing staged: no release newer than $current for $server.$elsewhere")
        }
        // stagedCovers is true only when staged is set, and the reply names that staged version,
        // not release.
        if (stagedCovers(release)) {
            return reply(Texts.current.get("update.staged", staged!!.version))
        }
        // The blocker's reason becomes part of the reply.
        blocker(release)?.let { return reply("Nothing staged for mcMMO GUI ${release.version}: $it.") }

        try {
            download(release)
        } catch (e: Exception) {
            return reply("Nothing staged: could not download mcMMO GUI ${release.version} (${e.message ?: e}).")
        }
        // The log names who asked, so a staged jar can be traced to a request.
        plugin.logger.info(
            "$by staged mcMMO GUI ${release.version} (running $current) in " +
                plugin.server.updateFolderFile.path,
        )
        reply(Texts.current.get("update.staged", release.version))
        // Example: running 1.4.2, staging 2.0.0, the majors differ, so a second line points to the
        // release page.
        if (Updates.major(release.version) != Updates.major(current)) {
            reply("${release.version} is a new major version; what changed: ${release.page}")
        }
    }

    /** Whether the release already staged covers [release]. */
    private fun stagedCovers(release: Release): Boolean {
        // With nothing staged yet, no release is covered.
        val previous = staged ?: return false
        return !Updates.isNewer(previous.version, release.version)
    }

    /** Why a release cannot be downloaded as the jar — or `null` for: it can. */
    private fun blocker(release: Release): String? = when {
        // A release without a listed file has nothing to download or verify.
        release.file == null -> "no file is listed for it"
        // Downloading into the plugins folder would overwrite the running jar.
        plugin.server.updateFolderFile.absoluteFile == jar.absoluteFile.parentFile ->
            "the update folder is the plugins folder (settings.update-folder in bukkit.yml)"
        else -> null
    }

    /**
     * Writes [release] into the update folder under the running jar's name, and remembers it.
     * Synchronized, so a timer check and a manual request never interleave their moves and
     * staged always names the jar in the update folder.
     */
    @Synchronized
    private fun download(release: Release) {
        // The target keeps the running jar's file name, so the swap on the next stop replaces this
        // jar. checkNotNull holds because both callers ran blocker first.
        Companion.download(http, agent, checkNotNull(release.file), File(plugin.server.updateFolderFile, jar.name))
        // This is set only after the move succeeded. A download that throws leaves the previous
        // staged value.
        staged = release
    }

    /**
     * Bukkit calls this on the main thread for every join.
     */
    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        val player = event.player
        // Only holders of PERMISSION get notices.
        if (!player.hasPermission(PERMISSION)) return

        // The staged release is offered unless the update found since is newer.
        val newest = found?.update
        // Example: with 2.1.0 staged and a later check finding 2.1.1, the staged release is
        // dropped and 2.1.1 is offered instead.
        val staged = staged?.takeIf { newest == null || !Updates.isNewer(it.version, newest.version) }

        val line = if (staged != null) {
            Texts.current.get("update.staged", staged.version) to staged.page
        } else {
            // Nothing is staged and nothing newer is known, so the player is told nothing.
            if (newest == null) return
            Texts.current.get("update.available", newest.version, current, newest.page) to newest.page
        }
        // The notice is clickable and opens the page of the release it names.
        val notice = Component.text(line.first, NamedTextColor.YELLOW)
            .clickEvent(ClickEvent.openUrl(line.second))
        platform.send(player, notice)
    }

    /** Throws [HttpStatus] for anything but a 2xx answer. */
    internal fun get(uri: URI): String {
        // The whole body is read into a string before the status is checked.
        val response = http.send(request(uri, agent), HttpResponse.BodyHandlers.ofString())
        if (response.statusCode() !in 200..299) throw HttpStatus(uri, response.statusCode())
        return response.body()
    }

    /** e.g. `1.21.4`. */
    private fun minecraft() = minecraftVersion(Bukkit.getBukkitVersion())

    companion object {
        // The permission onJoin checks before sending a notice.
        const val PERMISSION = "mcmmo-gui.update"

        /** The `/skills` argument that stages the newest release right now. */
        const val ARGUMENT = "update"

        /** The system property `mcmmo-gui.releases` (e.g. `http://127.0.0.1:8090`) puts both addresses on another host. */
        private val MODRINTH = URI.create(System.getProperty(RELEASES, "https://api.modrinth.com") + "/v2/project/${Release.PROJECT}/version")

        /** Up to 25 versions of Hangar's release channel. */
        private val HANGAR =
            URI.create(System.getProperty(RELEASES, "https://hangar.papermc.io") + "/api/v1/projects/sample-owner/mcMMO-GUI/versions?channel=Release&limit=25")
        const val RELEASES = "mcmmo-gui.releases"
        private val TIMEOUT = Duration.ofSeconds(10)

        val INTERVAL: Duration = Duration.ofHours(12)

        /** All releases from Modrinth, or from Hangar when Modrinth answers 404. */
        internal fun releases(get: (URI) -> String): List<Release> = try {
            // A null parse raises IllegalStateException, which is not HttpStatus, so it never
            // falls back to Hangar.
            Release.parseList(get(MODRINTH)) ?: error("Modrinth sent no version list")
        } catch (failure: HttpStatus) {
            // Only 404 falls back. Other statuses propagate to check or pickAndStage.
            if (failure.status != 404) throw failure
            Release.parseHangar(get(HANGAR)) ?: error("Hangar sent no version list")
        }

        /** Downloads [file] to [target], checking it against its checksum before moving it in place. */
        internal fun download(http: HttpClient, agent: String, file: Release.RemoteFile, target: File) {
            // Creates the update folder if it does not exist yet.
            val folder = target.absoluteFile.parentFile.also { it.mkdirs() }
            // Same folder, so the move can be atomic.
            val temp = File.createTempFile("mcMMO-GUI-", ".part", folder)
            try {
                val uri = URI.create(file.url)
                // The body streams straight into the temp file, not into memory.
                val response = http.send(request(uri, agent), HttpResponse.BodyHandlers.ofFile(temp.toPath()))
                if (response.statusCode() !in 200..299) throw HttpStatus(uri, response.statusCode())
                // A checksum mismatch throws before the move, so an existing target is left
                // untouched.
                check(file.matches(temp.toPath())) { "the download doesn't match its ${file.checksum.jdk}" }
                // REPLACE_EXISTING overwrites a jar staged earlier under the same name.
                Files.move(
                    temp.toPath(),
                    target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE,
                )
            } finally {
                // After a successful move the temp file is gone, so this only removes partial or
                // rejected downloads.
                temp.delete()
            }
        }

        // The per-request timeout limits waiting for the response, separate from the client's
        // connect timeout.
        private fun request(uri: URI, agent: String): HttpRequest = HttpRequest.newBuilder(uri)
            .timeout(TIMEOUT)
            .header("User-Agent", agent)
            .GET()
            .build()

        /** The message for a failed check, with the page to look at instead. */
        internal fun couldNotCheck(e: Exception) =
            "Could not check for new versions (${e.message ?: e}). Check for them here: ${Release.DOWNLOAD_PAGE}"

        /** `1.21.4-R0.1-SNAPSHOT` → `1.21.4`. */
        fun minecraftVersion(bukkit: String) =
            Regex("^\\d+(\\.\\d+){0,2}").find(bukkit)?.value ?: bukkit.substringBefore('-')

        /** `12h` → 12 hours. Numbers and d/h/m only, anything else is rejected rather than guessed at. */
        fun parseDuration(text: String): Duration? {
            // The input is trimmed and lowercased first, so " 12 H " gives 12 hours. "1.5h" and
            // "2w" give null.
            val match = Regex("^(\\d+)\\s*([dhm]?)$").matchEntire(text.trim().lowercase()) ?: return null
            // The regex allows only digits here.
            val amount = match.groupValues[1].toLong()
            // An empty unit falls to else, so a bare "7" means seven days.
            return when (match.groupValues[2]) {
                "m" -> Duration.ofMinutes(amount)
                "h" -> Duration.ofHours(amount)
                else -> Duration.ofDays(amount)
            }
        }
    }
}
