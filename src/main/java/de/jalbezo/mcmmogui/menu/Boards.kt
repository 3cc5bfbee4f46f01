/*
 * Turns one page of ranked name/value pairs into a Board. of numbers the rows from the page's
 * first rank and builds each one through row. row matches names case-insensitively and fetches the
 * UUID and skin through caller-supplied lookups that default to null.
 */
package de.jalbezo.mcmmogui.menu

import java.util.UUID

/** Builds a [Board] from a page of ranked names and values. */
object Boards {
    /** Rows per page. */
    const val SIZE = 10
    /** Upper limit for page numbers. */
    const val MAX_PAGE = 100_000

    /** The page a 1-based rank sits on (ranks 1–SIZE are page 1). */
    fun pageOf(rank: Int): Int = (rank - 1) / SIZE + 1

    /** The first rank shown on [page]. */
    fun firstOf(page: Int): Int = (page - 1) * SIZE + 1

    /**
     * The viewer's own row is added separately only on page 1, when they are
     * not already listed and rank below the shown rows with a positive value.
     */
    fun of(
        skillId: String?,
        title: String,
        top: List<Pair<String, Int>>,
        viewer: String,
        ownValue: Int,
        ownRank: Int?,
        uuidOf: (String) -> UUID? = { null },
        page: Int = 1,
        hasNext: Boolean = false,
        marked: String? = null,
        markNotice: String? = null,
        skinOf: (String) -> Skin? = { null },
    ): Board {
        // Page 3 starts at rank 21, so its rows are ranked 21 to 30.
        val first = firstOf(page)
        // Entries beyond SIZE are dropped, and an empty list gives a board with no rows.
        val rows = top
            .take(SIZE)
            .mapIndexed { i, (name, value) ->
                row(first + i, name, value, viewer, marked, uuidOf, skinOf)
            }
        val listed = rows.any { it.self }
        // For example, a viewer ranked 57 with value 12 on page 1, absent from the ten rows, gets
        // a self row ranked 57; a value of 0 or a later page gives none.
        val self = if (page == 1 && !listed && ownRank != null && ownRank > rows.size && ownValue > 0) {
            row(ownRank, viewer, ownValue, viewer, marked, uuidOf, skinOf)
        } else {
            null
        }
        return Board(skillId, title, rows, self, page, hasNext, marked, markNotice)
    }

    /**
     * Both lookups run once per row, and a null marked name marks nothing.
     */
    private fun row(
        rank: Int,
        name: String,
        value: Int,
        viewer: String,
        marked: String?,
        uuidOf: (String) -> UUID?,
        skinOf: (String) -> Skin?,
    ) = Board.Row(
        rank = rank,
        name = name,
        uuid = uuidOf(name),
        value = value,
        self = name.equals(viewer, ignoreCase = true),
        marked = marked != null && name.equals(marked, ignoreCase = true),
        skin = skinOf(name),
    )
}
