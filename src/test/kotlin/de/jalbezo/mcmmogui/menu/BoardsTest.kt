/*
 * Checks Boards.of, which builds one leaderboard page with its rows and the player's own extra
 * row, and Boards.pageOf, which finds the page for a rank.
 */
package de.jalbezo.mcmmogui.menu

import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class BoardsTest {
    /**
     * n entries named p0, p1, and so on, with values falling from 100.
     */
    private fun top(n: Int) = List(n) { "p$it" to 100 - it }

    @Test fun rows() {
        val id = UUID(0, 1)
        val b = Boards.of("MINING", "T", top(12), "P3", 5, 24, { if (it == "p0") id else null }, page = 3,
            marked = "P1", skinOf = { Skin(it, null) })
        // On page 3 the first row is rank 21, so a page holds ten rows; of the twelve entries
        // given, only ten appear.
        assertEquals(10, b.rows.size)
        assertEquals(Board.Row(21, "p0", id, 100, self = false, skin = Skin("p0", null)), b.rows[0])
        // marked and own name match in any case
        assertEquals(listOf(1), b.rows.indices.filter { b.rows[it].marked })
        assertEquals(listOf(3), b.rows.indices.filter { b.rows[it].self })
    }

    @Test fun ownRow() {
        fun self(top: List<Pair<String, Int>>, value: Int, rank: Int?, page: Int = 1) =
            Boards.of(null, "T", top, "Me", value, rank, page = page).self
        // The own row appears apart only on page 1, with a positive value and a known rank. The
        // name must be absent from the list in any case, and the rank must lie past the listed
        // rows.
        assertEquals(Board.Row(57, "Me", null, 12, self = true), self(top(10), 12, 57))
        assertNull(self(top(10), 0, 57))
        assertNull(self(top(10), 12, 57, page = 2))
        assertNull(self(top(10), 12, null))
        assertNull(self(top(9) + ("me" to 12), 12, 57))
        // a rank among the shown rows while not listed
        assertNull(self(top(3), 12, 2))
        // Ten rows a page: rank 10 is on page 1 and rank 11 on page 2.
        assertTrue(Boards.pageOf(10) == 1 && Boards.pageOf(11) == 2)
    }
}
