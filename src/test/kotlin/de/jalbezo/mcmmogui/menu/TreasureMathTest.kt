/*
 * Checks TreasureMath. byLevel turns per-block treasure entries into grouped chances for a skill
 * level. The file also covers shake, sharedDroppers, shortest, total and barsOn.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.menu.TreasureMath.Group
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class TreasureMathTest {
    private fun e(item: String, level: Int, chance: Double) = TreasureMath.Entry(item, level, chance)

    @Test fun byLevel() {
        // a has x unlocking at 5 and y at 20, b has only x, and c has only a zero-chance x. Below
        // the gate, a and b both reduce to x at 50 and merge, while c drops out. At level 20 in
        // sequential mode, x takes 50 and y applies its 50 to the half that is left, giving 25.
        val map = mapOf("a" to listOf(e("x", 5, 50.0), e("y", 20, 50.0)), "b" to listOf(e("x", 5, 50.0)),
            "c" to listOf(e("x", 5, 0.0)))
        // below the gate: shown at the first level, equal blocks grouped, zero chances left out
        assertEquals(TreasureMath.Levels(listOf(Group(listOf("a", "b"), listOf("x" to 50.0))), 10, 20),
            TreasureMath.byLevel(map, 3, 10, sequential = false, lucky = false))
        // sequential: each entry gets only what the earlier ones left
        assertEquals(TreasureMath.Levels(listOf(Group(listOf("a"), listOf("x" to 50.0, "y" to 25.0)),
            Group(listOf("b"), listOf("x" to 50.0))), null, null),
            TreasureMath.byLevel(map, 20, 10, sequential = true, lucky = false))
        // clamped to 100, so nothing is left for the second
        assertEquals(listOf("x" to 100.0), TreasureMath.byLevel(mapOf("d" to listOf(e("x", 0, 150.0), e("y", 0, 50.0))),
            0, 0, sequential = true, lucky = false)!!.groups.single().items)
        // Not sequential but lucky: 90 rises to 100 and 30 to about 40, which rounds here to 39.99
        // at two places.
        val lucky = TreasureMath.byLevel(mapOf("d" to listOf(e("x", 0, 90.0), e("y", 0, 30.0))), 0, 0, false, true)!!
        assertEquals(listOf(100.0, 39.99), lucky.groups.single().items.map { Math.round(it.second * 100) / 100.0 })
        // When every chance is zero, or the map is empty, the result is null rather than an empty
        // Levels.
        assertNull(TreasureMath.byLevel(mapOf("c" to listOf(e("x", 5, 0.0))), 9, 0, false, false))
        assertNull(TreasureMath.byLevel(emptyMap<String, List<TreasureMath.Entry<String>>>(), 9, 0, false, false))
    }

    // whole rolls 0-99: 0.5 takes roll 0 only, and roll 30 is past 30
    @Test fun shake() = assertEquals(listOf(1.0, 29.0, 70.0), TreasureMath.shake(listOf(0.5, 29.5, 80.0)))

    @Test fun lists() {
        val droppers = mapOf("a" to listOf("z", "y", "x"), "b" to listOf("x", "z"))
        assertEquals(listOf("z", "x"), TreasureMath.sharedDroppers(listOf("a", "b"), droppers))
        assertEquals(emptyList(), TreasureMath.sharedDroppers(listOf("a", "q"), droppers))
        assertEquals(1, TreasureMath.shortest(listOf("abc", "ab", "xy")))
        // total sums only the chances flagged true: 1 + 3 = 4.
        assertEquals(4.0, TreasureMath.total(listOf(1.0 to true, 2.0 to false, 3.0 to true)))
        // barsOn is false while the set covers every listed value, and true once one of them, here
        // 3, lies outside it.
        assertFalse(TreasureMath.barsOn(setOf(1, 2), listOf(1, 2)))
        assertTrue(TreasureMath.barsOn(setOf(1, 2), listOf(1, 3)))
    }
}
