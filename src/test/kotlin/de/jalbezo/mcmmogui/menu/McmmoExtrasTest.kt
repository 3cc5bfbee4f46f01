/*
 * Checks two McmmoExtras helpers. blockRows turns treasure groups into display rows named by
 * block. cooldownCut gives the percent by which a cooldown lies below COOLDOWN_BASE, or null when
 * it does not. The rows helper adapts plain string groups: each item id becomes a TreasureItem
 * with a lowercased id and an item.minecraft translation key, and every block name renders as a
 * plain text component, so assertions can compare components directly.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.menu.TreasureMath.Group
import de.jalbezo.mcmmogui.text.Texts
import net.kyori.adventure.text.Component
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class McmmoExtrasTest {
    private fun rows(groups: List<Group<String>>, droppers: Map<String, List<String>>) = McmmoExtras.blockRows(
        groups.map { g -> Group(g.blocks, g.items.map { (id, c) -> TreasureItem(id.lowercase(), "item.minecraft.$id") to c }) }, droppers) { Component.text(it) }

    @Test fun blockRows() {
        val droppers = mapOf("MELON_SEEDS" to listOf("Bushes"), "COCOA_BEANS" to listOf("Bushes", "Flowers"), "APPLE" to listOf("Flowers"))
        val bushes = rows(listOf(Group(listOf("Short_Grass", "Fern", "Dead_Bush"), listOf("MELON_SEEDS" to 50.0, "COCOA_BEANS" to 25.0))), droppers).single()
        // the shortest block names the row, the others follow in order; the group all its treasures share heads it
        assertEquals(Component.text("Fern"), bushes.name)
        assertEquals(listOf("Short_Grass", "Dead_Bush").map { Component.text(it) }, bushes.others)
        assertEquals(Component.text(Texts.current.get("menu.treasures.group.bushes")), bushes.group)
        assertEquals(listOf(50.0, 25.0), bushes.items.map { it.chance })
        // no group where the treasures share none, or share only a block
        assertNull(rows(listOf(Group(listOf("Poppy"), listOf("MELON_SEEDS" to 1.0, "APPLE" to 1.0))), droppers).single().group)
        assertNull(rows(listOf(Group(listOf("Dirt"), listOf("DIAMOND" to 1.0))), mapOf("DIAMOND" to listOf("Dirt"))).single().group)
    }

    @Test fun cooldownCut() {
        val base = McmmoExtras.COOLDOWN_BASE
        // Half the base gives 50, two thirds gives 33 and three quarters gives 25, while the full
        // base is no cut at all and yields null.
        assertEquals(listOf(50, 33, 25, null), listOf(base / 2, base * 2 / 3, base * 3 / 4, base).map(McmmoExtras::cooldownCut))
    }
}
