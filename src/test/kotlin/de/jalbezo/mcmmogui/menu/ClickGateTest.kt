/*
 * Checks ClickGate, which hands out keys for the menu a player is shown and maps a clicked key
 * back to its action. Only that player's latest menu is live, and one click uses it up. A key from
 * another namespace, another player, an altered value or a forgotten player gives null.
 */
package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.key.Key
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ClickGateTest {
    private val me = UUID(0, 1)

    @Test fun oneActionAMenu() {
        val gate = ClickGate<String>()
        val shown = gate.show(me)
        val a = shown.add("a")
        val b = shown.add("b")
        // an index past the actions gives nothing and leaves the menu usable
        assertNull(gate.accept(me, Key.key(ClickGate.NAMESPACE, "menu.${shown.instance}/9")))
        assertNull(gate.accept(UUID(0, 2), b))
        assertEquals("b", gate.accept(me, b))
        // The accepted click closes the menu, so its other key no longer works.
        assertNull(gate.accept(me, a))
    }

    @Test fun staleAndForeignKeys() {
        val gate = ClickGate<String>()
        val old = gate.show(me).add("old")
        val new = gate.show(me).add("new")
        assertNull(gate.accept(me, old))
        assertNull(gate.accept(me, Key.key("other", new.value())))
        assertNull(gate.accept(me, Key.key(ClickGate.NAMESPACE, new.value() + "x")))
        assertEquals("new", gate.accept(me, new))
        val own = ClickGate<String>("elsewhere")
        val k = own.show(me).add("k")
        assertEquals("elsewhere", k.namespace())
        assertEquals("k", own.accept(me, k))
        val gone = own.show(me).add("gone")
        own.forget(me)
        assertNull(own.accept(me, gone))
    }
}
