/*
 * Maps click keys back to actions for the menu a player currently sees. Each show call starts a
 * new numbered instance that replaces the player's previous one. add stores an action and returns
 * a key holding the instance and the action's index. accept parses a key, checks it against the
 * player's live instance and hands out at most one action per shown menu.
 */
package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.key.Key
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ClickGate<A>(private val namespace: String = NAMESPACE) {

    inner class Shown(internal val instance: Int) {
        private val actions = mutableListOf<A>()
        private var consumed = false

        @Synchronized
        fun add(action: A): Key {
            actions.add(action)
            return key(instance, actions.size - 1)
        }

        @Synchronized
        internal fun take(index: Int): A? =
            if (consumed || index !in actions.indices) {
                null
            } else {
                // The first successful take sets this flag, so any later key from the same menu
                // returns null, whatever its index.
                consumed = true
                actions[index]
            }
    }

    private val instances = AtomicInteger()
    private val current = ConcurrentHashMap<UUID, Shown>()

    fun show(player: UUID) = Shown(instances.incrementAndGet()).also { current[player] = it }

    fun accept(
        player: UUID,
        key:    Key,
    ): A? {
        if (key.namespace() != namespace) return null

        val match = VALUE.matchEntire(key.value()) ?: return null

        val live = current[player] ?: return null

        // A key from an older menu carries a stale number, for example 3 while 4 is live, and is
        // rejected.
        if (live.instance != match.groupValues[1].toInt()) return null

        return live.take(match.groupValues[2].toInt())
    }

    fun forget(player: UUID) {
        current.remove(player)
    }

    private fun key(
        instance: Int,
        action:   Int,
    ) =
        Key.key(namespace, "menu.$instance/$action")

    companion object {
        const val NAMESPACE = "mcmmo-gui"

        // At most 9 digits always fit in an Int, so the toInt calls in accept cannot overflow.
        private val VALUE = Regex("menu\\.(\\d{1,9})/(\\d{1,4})")
    }
}
