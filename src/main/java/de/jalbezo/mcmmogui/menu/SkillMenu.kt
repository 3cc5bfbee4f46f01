/*
 * Drives an mcMMO skill menu: open takes a Nav target, loads the viewer's mcMMO player and picks a
 * screen builder for it. Reads of ranks, stored profiles and leaderboard pages go through
 * short-lived caches and run on a background task whose result is handed back to the main thread.
 * Every screen goes through show, which starts a new click set in the gate and remembers the Nav
 * as the player's last one. onClick later turns an accepted key back into a Nav and calls open
 * again. Menu actions run as commands through the server's preprocess event, and per-player state
 * is dropped when the player quits.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.datatypes.player.McMMOPlayer
import com.gmail.nossr50.datatypes.player.PlayerProfile
import com.gmail.nossr50.datatypes.skills.PrimarySkillType

import de.jalbezo.mcmmogui.platform.Bedrock
import de.jalbezo.mcmmogui.platform.Platform

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Logger

import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.Plugin

/**
 * Listens for quits. The switching callback runs before a menu command with the viewer's mcMMO
 * player, and switched runs afterwards with the settings that changed. icons is passed through to
 * the overview, skill and treasure screens.
 */
class SkillMenu(
    private val plugin: Plugin,
    private val source: McmmoSource,
    private val extras: McmmoExtras,
    private val platform: Platform,
    private val icons: Boolean = true,
    private val switching: (Player, McMMOPlayer) -> Unit = { _, _ -> },
    private val switched: (Player, Set<Setting>) -> Unit = { _, _ -> },
) : Listener {

    // Holds the click set of the screen each player was last shown; onClick asks it whether a
    // clicked key is accepted.
    private val gate = ClickGate<Nav>()
    // The last Nav shown to each player, which Nav.Again reopens; open falls back to Nav.Overview
    // when there is none.
    private val last = ConcurrentHashMap<UUID, Nav>()
    // A one-shot note for the next preferences screen, written by run and taken by open.
    private val feedback = ConcurrentHashMap<UUID, Feedback>()
    // Keyed by lowercased player name, so lookups ignore case.
    private val places = ConcurrentHashMap<String, Cached<Map<PrimarySkillType, Int>>>()
    private val profiles = ConcurrentHashMap<String, Cached<PlayerProfile>>()
    // Keyed by skill name, or POWER for the overall board, plus the page, e.g. "MINING/3".
    private val boards = ConcurrentHashMap<String, Cached<McmmoSource.BoardPage>>()

    private data class Cached<out T>(val at: Long, val value: T) {
        // An entry stored at 1_000 is fresh at 60_999 and stale from 61_000 on.
        fun fresh(now: Long) = now - at < CACHE_MILLIS
    }

    // refused marks text that comes from a cancelled command rather than from a changed setting.
    private data class Feedback(val text: String, val refused: Boolean = false)

    private class Other(val data: McmmoSource.Subject) {
        val name get() = data.name
    }

    // Close and Again are resolved before the player's data is read, and Again re-enters with the
    // remembered Nav. Without a loaded mcMMO player the menu closes with the pending-load message.
    // Unknown ids and missing pages redirect to a parent Nav by recursing, so each branch either
    // shows one screen or redirects.
    fun open(player: Player, nav: Nav) {
        when (nav) {
            Nav.Close -> return close(player)
            Nav.Again -> return open(player, last[player.uniqueId] ?: Nav.Overview)
            else -> Unit
        }

        val data = source.profile(player)
        if (data == null) {
            close(player)
            platform.send(player, Component.text(source.pendingLoad()))
            return
        }

        if (nav is Nav.Run) return run(player, data, nav)

        // Taken on every non-Run visit, even for screens that ignore it, so a note is shown at
        // most once.
        val note = feedback.remove(player.uniqueId)
        val bedrock = isBedrock(player)
        val own = source.own(player, data)
        val words = source.words()

        when (nav) {
            Nav.Overview -> withRanks(player) { places ->
                show(player, nav) {
                    Screens.overview(
                        ownOverview(source.overview(own, places), player, data),
                        words,
                        bedrock,
                        it,
                        icons,
                    )
                }
            }
            is Nav.Skill -> {
                // An unknown id returns to the peer's page when viewing someone else, otherwise to
                // the overview.
                val skill = skill(nav.id) ?: return open(player, nav.of ?: Nav.Overview)
                val of = nav.of
                if (of == null) {
                    withRanks(player) { places ->
                        show(player, nav) {
                            Screens.skill(ownPage(source.page(own, skill, places), player, data, skill), words, bedrock, it, icons)
                        }
                    }
                } else {
                    // The Nav.Skill without a peer is where other sends the viewer if the
                    // looked-up name turns out to be their own.
                    other(player, of, Nav.Skill(nav.id)) { peer, places, self ->
                        show(player, nav) { Screens.skill(source.page(peer.data, skill, places, peer.name), words, bedrock, it, icons, self) }
                    }
                }
            }
            is Nav.Guide -> {
                val skill = skill(nav.id) ?: return open(player, Nav.Overview)
                val guide = source.guide(skill) ?: return open(player, nav.back)
                show(player, nav) { Screens.guide(guide, words, bedrock, it, nav.back) }
            }
            is Nav.Top -> {
                // An unknown id reopens the overall board with the same back target.
                val skill = nav.id?.let { skill(it) ?: return open(player, Nav.Top(null, nav.back)) }
                // Child skills open their skill page instead of a board.
                if (skill != null && McmmoSkills.isChild(skill)) return open(player, Nav.Skill(skill.name))
                board(player, skill, nav, bedrock, words)
            }
            is Nav.Ranks -> {
                // With no name the viewer's own ranks are shown; peer stays null when the name
                // equals the viewer's, ignoring case.
                val name = nav.name ?: player.name
                withPlaces(listOf(name)) { found ->
                    val peer = nav.name?.takeIf { !it.equals(player.name, ignoreCase = true) }
                    val rows = source.ranks(peer, found[key(name)] ?: emptyMap())
                    // A missing entry means the read failed; rows are then built from an empty map
                    // and the screen carries the not-loaded note.
                    show(player, nav) { Screens.ranks(rows, it, if (found[key(name)] == null) Screens.NOT_LOADED_RANKS else null) }
                }
            }
            is Nav.Player -> other(player, nav, Nav.Overview) { peer, found, self ->
                show(player, nav) { Screens.overview(source.overview(peer.data, found, peer.name), words, bedrock, it, icons, self) }
            }
            is Nav.Treasures -> {
                val page = extras.treasures(player, data, nav.kind) ?: return open(player, nav.back)
                show(player, nav) { Extras.treasures(page, words, bedrock, it, nav.back, icons) }
            }
            is Nav.TreasureRow -> {
                val page = extras.treasures(player, data, nav.of.kind) ?: return open(player, nav.of.back)
                // A row index that is not on the freshly read page goes back to the treasure list,
                // so the non-null assertion below only runs on a row that exists.
                if (Extras.rows(page).none { it.index == nav.row }) return open(player, nav.of)
                show(player, nav) { Extras.treasureRow(page, nav.row, words, it, nav.of)!! }
            }
            is Nav.Preferences -> {
                val switches = extras.switches(player, data)
                // Preferences open only when at least one switch is available.
                if (!switches.any) return open(player, nav.back)
                show(player, nav) {
                    Extras.preferences(
                        switches,
                        bedrock,
                        it,
                        nav.back,
                        note?.text,
                        extras.blastMining(),
                        note?.refused ?: false,
                    )
                }
            }
            // Close, Again and Run all returned above; this branch only keeps the when exhaustive.
            Nav.Close, Nav.Again, is Nav.Run -> close(player)
        }
    }

    /** Adds the viewer's boosts and switches, which only apply to their own stats. */
    private fun ownOverview(overview: Overview, player: Player, data: McMMOPlayer): Overview {
        val boosts = extras.boosts(player, data)
        val switches = extras.switches(player, data)
        return overview.copy(
            skills = overview.skills.map { ownEntry(it, boosts, switches, data) },
            boosts = boosts,
            settings = switches.any,
        )
    }

    // Like ownOverview for a single skill page, and also adds the treasure links for that skill.
    private fun ownPage(page: SkillPage, player: Player, data: McMMOPlayer, skill: PrimarySkillType): SkillPage {
        val boosts = extras.boosts(player, data)
        val switches = extras.switches(player, data)
        return page.copy(
            skill = ownEntry(page.skill, boosts, switches, data),
            treasures = extras.treasureLinks(player, data, skill),
            boosts = boosts,
        )
    }

    private fun ownEntry(entry: SkillEntry, boosts: Boosts, switches: Switches, data: McMMOPlayer): SkillEntry {
        val skill = skill(entry.id) ?: return entry
        // Child skills and skills the player has capped get no boost.
        val boost = if (entry.child || extras.capped(data, skill)) null else boosts.of(entry.name)
        val off = extras.abilitiesOff(switches, skill)
        return entry.copy(boost = boost, abilitiesOff = off)
    }

    // switching runs before the switches are captured, so before reflects any change that callback
    // makes. If the command changes no switch the menu closes; otherwise switched gets the
    // difference, a feedback note is queued and run.then reopens to show it.
    private fun run(player: Player, data: McMMOPlayer, run: Nav.Run) {
        switching(player, data)
        val before = extras.switches(player, data)

        // Through the server so other plugins' command listeners see it, as if typed.
        val event = PlayerCommandPreprocessEvent(player, typed(run.action))
        Bukkit.getPluginManager().callEvent(event)
        // A cancelled command is never dispatched; the refusal note is shown on run.then.
        if (event.isCancelled) {
            feedback[player.uniqueId] = Feedback(Extras.refused(), refused = true)
            return open(player, run.then)
        }
        // The message as the listeners left it decides what is dispatched.
        val command = dispatched(run.action, event.message)

        plugin.logger.info("${player.name} ran /$command from the menu")
        Bukkit.dispatchCommand(player, command)
        // The command may have made the player leave, and then there is nothing to reopen.
        if (!player.isOnline) return

        val after = extras.switches(player, data)
        when {
            after == before -> close(player)
            else -> {
                switched(player, KeptSettings.changed(before, after))
                Extras.feedback(run.action, after)?.let { feedback[player.uniqueId] = Feedback(it) }
                open(player, run.then)
            }
        }
    }

    // The viewer's own name redirects to own, and a refused lookup closes the menu with its
    // reason. A shown lookup uses the online player when the decision allows live data, or else a
    // stored profile read through withProfile. then receives the subject, its ranks (null if they
    // could not be read) and a Nav.Player for the peer that keeps target.back.
    private fun other(player: Player, target: Nav.Player, own: Nav, then: (Other, Map<PrimarySkillType, Int>?, Nav.Player) -> Unit) {
        val lookup = source.lookup(player, target.name)

        if (lookup.name.equals(player.name, ignoreCase = true)) return open(player, own)

        when (val decision = lookup.decision) {
            is Peek.Decision.Refused -> return refuse(player, source.refusalMessage(decision.why))

            is Peek.Decision.Shown -> {
                val self = Nav.Player(lookup.name, target.back)
                withPlaces(listOf(lookup.name)) { found ->
                    val places = found[key(lookup.name)]
                    // Online data is used only when the decision marks it live.
                    val live = lookup.online?.takeIf { decision.live }
                    if (live != null) return@withPlaces then(Other(McmmoSource.Subject(live.player.name, live.profile, live.player, live)), places, self)

                    withProfile(lookup.name) { stored ->
                        when {
                            // A null profile means the read failed; a profile that is not loaded
                            // yet gets the source's not-loaded message instead.
                            stored == null -> return@withProfile refuse(player, Component.text(Screens.NOT_LOADED_LEVELS, NamedTextColor.RED))
                            !stored.isLoaded -> return@withProfile refuse(player, source.notLoadedMessage())
                            else -> then(Other(McmmoSource.Subject(lookup.name, stored, null, null)), places, self)
                        }
                    }
                }
            }
        }
    }

    private fun refuse(player: Player, message: Component) {
        // Skipped for players who left while a background read ran.
        if (!player.isOnline) return
        close(player)
        platform.send(player, message)
    }

    /** Profiles read from the database are cached for CACHE_MILLIS. */
    private fun withProfile(name: String, then: (PlayerProfile?) -> Unit) {
        val now = System.currentTimeMillis()
        // Stale entries are swept only once the map holds more than PRUNE_AT entries, so while all
        // are fresh it can grow past that.
        if (profiles.size > PRUNE_AT) profiles.values.removeIf { !it.fresh(now) }
        profiles[key(name)]?.takeIf { it.fresh(now) }?.let { return then(it.value) }
        async(
            label = "profile of $name",
            read = {
                source.readProfile(name).also {
                    // Only a read that returns is cached; one that throws reaches then as null
                    // through async and is read again next time.
                    profiles[key(name)] = Cached(System.currentTimeMillis(), it)
                }
            },
            then = then,
        )
    }

    // Without read permission an empty board with the no-permission note is shown and nothing is
    // read. Otherwise the ranks of the viewer and of the marked name are loaded first, the page is
    // chosen from them, and then that page is read.
    private fun board(player: Player, skill: PrimarySkillType?, target: Nav.Top, bedrock: Boolean, words: Words) {
        val label = source.boardTitle(skill)
        val tabs = source.tabs()
        if (!source.mayRead(player, skill)) {
            return show(player, target) { Screens.board(Board(skill?.name, label, emptyList(), null), tabs, target.back, bedrock, it, words.noPermission) }
        }

        val mark = target.mark
        withPlaces(listOfNotNull(player.name, mark)) { found ->
            val own = found[key(player.name)]
            val marked = mark?.let { found[key(it)] }
            val here = marked?.get(skill)?.takeIf { it > 0 }
            // An explicit page wins, then the page holding the marked name's rank, then 1. The
            // clamp turns 0 into 1 and 200000 into 100000.
            val page = target.page ?: here?.let { Boards.pageOf(it) } ?: 1
            val shown = page.coerceIn(1, Boards.MAX_PAGE)
            // Explains why the board could not jump to the marked name.
            val note = if (mark != null && target.page == null && here == null && marked != null) {
                // An empty rank map is reported as a name that does not exist; otherwise the name
                // exists but has no place on this board.
                if (marked.isEmpty()) source.doesNotExist() else Screens.noPlace(mark)
            } else {
                null
            }

            // A failed page read still builds the board from the viewer's own values and adds the
            // not-loaded note.
            withBoard(skill, shown) { data ->
                val board = Boards.of(
                    skill?.name,
                    label,
                    data?.rows ?: emptyList(),
                    player.name,
                    source.ownValue(player, skill),
                    own?.get(skill),
                    platform::cachedUuid,
                    shown,
                    data?.hasNext ?: false,
                    mark,
                    note,
                ) { Bukkit.getPlayerExact(it)?.let(platform::skin) }

                show(player, target) {
                    Screens.board(board, tabs, target.back, bedrock, it, if (data == null) Screens.NOT_LOADED else null)
                }
            }
        }
    }

    // Closes both a platform dialog and an inventory, since either kind of screen may be open.
    fun close(player: Player) {
        platform.closeDialog(player)
        player.closeInventory()
    }

    // The gate gets a new click set before building, so it collects only the clicks this screen's
    // builder registers. Bedrock viewers get a converted screen, and last changes only for players
    // who are still online.
    private fun show(player: Player, nav: Nav, build: (Clicks) -> Screen) {
        if (!player.isOnline) return
        val shown = gate.show(player.uniqueId)
        val built = build(Clicks { shown.add(it) })
        val screen = if (isBedrock(player)) Screens.forBedrock(built) else built
        last[player.uniqueId] = nav
        platform.show(player, screen)
    }

    private fun withRanks(player: Player, then: (Map<PrimarySkillType, Int>?) -> Unit) =
        withPlaces(listOf(player.name)) { then(it[key(player.name)]) }

    /** Names missing from the cache are read one after another in a single background task. */
    private fun withPlaces(names: List<String>, then: (Map<String, Map<PrimarySkillType, Int>?>) -> Unit) {
        val now = System.currentTimeMillis()
        if (places.size > PRUNE_AT) places.values.removeIf { !it.fresh(now) }

        val known = HashMap<String, Map<PrimarySkillType, Int>?>()
        val missing = mutableListOf<String>()
        // Names that differ only in case are looked up and read once.
        names.distinctBy { key(it) }.forEach { name ->
            val cached = places[key(name)]?.takeIf { it.fresh(now) }
            when (cached) {
                null -> missing += name
                else -> known[key(name)] = cached.value
            }
        }

        // When everything is cached, then runs at once on the caller's thread.
        if (missing.isEmpty()) return then(known)

        async(
            label = "places",
            read = {
                missing.associate {
                    // Each name has its own attempt, so a name whose read fails maps to null
                    // without losing the others.
                    key(it) to attempt(plugin.logger, "places of $it") {
                        source.readRanks(it).also { found ->
                            places[key(it)] = Cached(System.currentTimeMillis(), found)
                        }
                    }
                }
            },
        ) { then(known + (it ?: emptyMap())) }
    }

    private fun withBoard(skill: PrimarySkillType?, page: Int, then: (McmmoSource.BoardPage?) -> Unit) {
        val name = skill?.name ?: POWER
        // The overall board on page 2 uses the key "power/2".
        val key = "$name/$page"
        val now = System.currentTimeMillis()
        if (boards.size > PRUNE_AT) boards.values.removeIf { !it.fresh(now) }
        boards[key]?.takeIf { it.fresh(now) }?.let { return then(it.value) }

        async(
            label = "leaderboard $key",
            read = { source.readPage(skill, page, Boards.SIZE).also { boards[key] = Cached(System.currentTimeMillis(), it) } },
            then = then,
        )
    }

    // attempt logs any failure in read and turns it into null, so then always runs, on the main
    // thread. By then the player may have left, which show and refuse check.
    private fun <T> async(label: String, read: () -> T?, then: (T?) -> Unit) =
        Bukkit.getScheduler().runTaskAsynchronously(plugin, Runnable {
            // Reads off the main thread, then hands the result back on it.
            val value = attempt(plugin.logger, label, read)
            Bukkit.getScheduler().runTask(plugin, Runnable { then(value) })
        })

    fun onClick(player: Player, key: Key) {
        // Keys in any other namespace are ignored.
        if (key.namespace() != ClickGate.NAMESPACE) return
        val nav = gate.accept(player.uniqueId, key) ?: return

        // Clicks may arrive off the main thread.
        val proceed = Runnable { if (player.isOnline) open(player, nav) }
        // Either way open runs on the main thread and only for players still online.
        if (Bukkit.isPrimaryThread()) proceed.run() else Bukkit.getScheduler().runTask(plugin, proceed)
    }

    @EventHandler
    fun onQuit(event: PlayerQuitEvent) {
        val id = event.player.uniqueId
        // Only per-player state is cleared here; the name-keyed caches expire by age.
        gate.forget(id)
        last.remove(id)
        feedback.remove(id)
    }

    // An exact, case-sensitive match against the enum names; an unknown id gives null.
    private fun skill(id: String) = PrimarySkillType.entries.firstOrNull { it.name == id }

    companion object {
        const val CACHE_MILLIS = 60_000L

        private const val PRUNE_AT = 500
        private const val POWER = "power"

        /**
         * Kotlin's lowercase() ignores the default locale, so the same name always gives the same
         * cache key.
         */
        private fun key(name: String) = name.lowercase()

        /**
         * The text a player would type, a slash before the command.
         */
        internal fun typed(action: Action) = "/${action.command}"

        /** Sends the namespaced command unless a listener rewrote the message. */
        internal fun dispatched(action: Action, message: String) =
            if (message == typed(action)) "mcmmo:${action.command}" else message.removePrefix("/")

        fun isBedrock(player: Player) = Bedrock.isBedrock(player.uniqueId)

        /** A different mcMMO build fails with a LinkageError instead of an exception. */
        internal fun <T> attempt(logger: Logger, what: String, read: () -> T?): T? =
            try {
                // Nothing is rethrown: an exception or a LinkageError is logged and becomes null,
                // which callers treat as data that could not be read.
                read()
            } catch (e: Exception) {
                logger.warning("mcMMO's database did not answer ($what): $e")
                null
            } catch (e: LinkageError) {
                logger.warning("Could not read mcMMO's database ($what), this mcMMO's API differs: $e")
                null
            }
    }
}
