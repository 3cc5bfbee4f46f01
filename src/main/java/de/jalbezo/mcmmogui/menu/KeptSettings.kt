/*
 * Saves each player's mcMMO switches as booleans in their persistent data and puts them back after
 * they join. On join or at start, await polls every few ticks for the player's mcMMO profile.
 * restore then applies the stored values that differ from the current ones through extras and
 * records any it could not set. A player becomes ready only through restore or chosen, and save
 * writes only for ready players, leaving out unrestored switches. onQuit saves first and then
 * clears the per-player state, so the maps only hold entries for players who are online.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.datatypes.player.McMMOPlayer
import java.util.UUID
import org.bukkit.NamespacedKey
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.persistence.PersistentDataType
import org.bukkit.plugin.Plugin
import org.bukkit.scheduler.BukkitTask

/**
 * Keeps a player's mcMMO switches in their PersistentDataContainer and restores them
 * once mcMMO has a profile for the player.
 */
class KeptSettings(
    private val plugin: Plugin,
    private val source: McmmoSource,
    private val extras: McmmoExtras
) : Listener {

    /** One persistent-data key per switch. */
    private val keys: Map<Setting, NamespacedKey> =
        Setting.entries.associateWith { NamespacedKey(plugin, it.key) }

    /**
     * One repeating poll task per player still waiting for a profile; switching treats an entry
     * here as a wait in progress.
     */
    private val pending = HashMap<UUID, BukkitTask>()

    /**
     * Players whose switches were restored or set by themselves; only these are saved,
     * so mcMMO's defaults are never stored as the player's choice.
     */
    private val ready = HashSet<UUID>()

    /**
     * Switches that could not be restored, until the player sets them themselves. The
     * save leaves these as stored rather than persisting the state mcMMO started them in.
     */
    private val unrestored = HashMap<UUID, MutableSet<Setting>>()

    /** Switches already reported, to say it once rather than on every join. */
    private val failed = HashSet<Setting>()

    /** Waits for the joining player's mcMMO profile, then restores their switches. */
    @EventHandler(priority = EventPriority.MONITOR)
    @Suppress("unused")
    fun onJoin(event: PlayerJoinEvent) {
        await(event.player)
    }

    /** Waits for the profiles of the players already online. */
    fun start() = plugin.server.onlinePlayers.forEach(::await)

    private fun await(player: Player) {
        // A new wait replaces any earlier one and its state.
        pending.remove(player.uniqueId)?.cancel()
        ready.remove(player.uniqueId)
        unrestored.remove(player.uniqueId)

        lateinit var task: BukkitTask
        var waited = 0L
        task = plugin.server.scheduler.runTaskTimer(plugin, Runnable {
            // waited grows by one poll each run: with POLL_TICKS 5 and GIVE_UP_TICKS 2400 the wait
            // ends after 480 polls, about two minutes at 20 ticks per second.
            waited += POLL_TICKS
            // Stop once the player is gone or a newer wait has taken this one's place.
            if (!player.isOnline || pending[player.uniqueId] !== task) {
                task.cancel(); return@Runnable
            }
            val mmo = source.profile(player)
            if (mmo == null) {
                // No profile yet: keep polling until GIVE_UP_TICKS have passed.
                if (waited >= GIVE_UP_TICKS) {
                    // Giving up leaves the player not ready, so nothing is saved for them until
                    // they choose a switch themselves.
                    pending.remove(player.uniqueId)
                    task.cancel()
                }
                return@Runnable
            }
            // Removing the entry before restoring means a later switching call finds no wait and
            // does not restore a second time.
            pending.remove(player.uniqueId); task.cancel()
            restore(player, mmo)
        }, 1L, POLL_TICKS)
        pending[player.uniqueId] = task
    }

    private fun restore(player: Player, mmo: McMMOPlayer) {
        // The player is ready even if some switches fail; those go into unrestored so save keeps
        // their stored value.
        ready.add(player.uniqueId)
        val left = HashSet<Setting>()
        // Only stored switches that differ from mcMMO's current state are set: stored true and
        // current false sets true, while stored true and current true is skipped.
        for ((setting, desired) in toRestore(read(player), extras.switches(player, mmo))) {
            if (extras.set(mmo, setting, desired)) continue
            left.add(setting)
            // failed is shared by all players, so each switch is warned about once for this
            // instance, whoever triggered it.
            if (failed.add(setting)) plugin.logger.warning(
                "Could not restore the ${setting.key} switch (${player.name}); it stays as mcMMO starts it")
        }
        if (left.isNotEmpty()) unrestored[player.uniqueId] = left
    }

    /**
     * If the player is still waiting for a restore, ends the wait and restores right
     * away from [mmo].
     */
    fun switching(player: Player, mmo: McMMOPlayer) {
        // The elvis return does nothing when no wait is pending, for instance after a restore, a
        // give-up or a choice.
        pending.remove(player.uniqueId)?.cancel() ?: return
        restore(player, mmo)
    }

    /**
     * Records switches the player set themselves: ends any wait, marks the player ready
     * and saves.
     */
    fun chosen(player: Player, changed: Set<Setting>) {
        pending.remove(player.uniqueId)?.cancel()
        ready.add(player.uniqueId)
        // Switches the player set are theirs now and may be saved again.
        unrestored[player.uniqueId]?.removeAll(changed)
        save(player)
    }

    /** Saves the player's switches and forgets them. */
    @EventHandler(priority = EventPriority.LOW)
    @Suppress("unused")
    fun onQuit(event: PlayerQuitEvent) {
        val player = event.player
        pending.remove(player.uniqueId)?.cancel()
        // save needs ready and unrestored, so it has to run before they are cleared.
        save(player)
        ready.remove(player.uniqueId)
        unrestored.remove(player.uniqueId)
    }

    /** Saves the switches of every online player. */
    fun saveAll() = plugin.server.onlinePlayers.forEach(::save)

    /**
     * Stores the switches that differ from the stored ones, for ready players only:
     * otherwise a default would persist as the player's choice.
     */
    private fun save(player: Player) {
        if (player.uniqueId !in ready) return
        // Without a profile there is nothing to compare, so nothing is written.
        val mmo = source.profile(player) ?: return
        val store = player.persistentDataContainer
        val now = extras.switches(player, mmo)
        // Only differing values are written and no key is ever removed, so a switch that has been
        // stored stays stored.
        for ((setting, value) in toStore(read(player), now, unrestored[player.uniqueId] ?: emptySet()))
            store.set(keys.getValue(setting), PersistentDataType.BOOLEAN, value)
    }

    /**
     * Only switches with a stored boolean appear in the map; a missing key means no stored choice.
     */
    private fun read(player: Player): Map<Setting, Boolean> {
        val store = player.persistentDataContainer
        return Setting.entries.mapNotNull {
            store.get(keys.getValue(it), PersistentDataType.BOOLEAN)?.let(it::to)
        }.toMap()
    }

    companion object {
        private const val POLL_TICKS = 5L

        private const val GIVE_UP_TICKS = 2400L

        /** Stored switches whose value differs from the current one. */
        fun toRestore(stored: Map<Setting, Boolean>, now: Switches): Map<Setting, Boolean> =
            Setting.entries.mapNotNull { setting ->
                val desired = stored[setting] ?: return@mapNotNull null
                // A switch for which setting.of gives null is left out, both here and in toStore.
                val current = setting.of(now) ?: return@mapNotNull null
                if (desired != current) setting to desired else null
            }.toMap()

        /** Current switches that differ from the stored ones, leaving out [unrestored]. */
        fun toStore(stored: Map<Setting, Boolean>, now: Switches,
                    unrestored: Set<Setting> = emptySet()): Map<Setting, Boolean> =
            Setting.entries.mapNotNull { setting ->
                val current = setting.of(now) ?: return@mapNotNull null
                // Stored false, current true and not unrestored gives setting to true; the same
                // setting in unrestored gives nothing.
                if (setting in unrestored) null
                else if (stored[setting] != current) setting to current else null
            }.toMap()

        /**
         * Settings whose value differs between two snapshots; a null on one side and a value on
         * the other counts as different.
         */
        fun changed(before: Switches, after: Switches): Set<Setting> =
            Setting.entries.filter { it.of(before) != it.of(after) }.toSet()
    }
}
