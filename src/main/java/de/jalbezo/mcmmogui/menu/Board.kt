/*
 * Holds one leaderboard page for display: the ranked rows, the viewer's extra row, the paging
 * state and a highlighted name, as built by Boards.of.
 */
package de.jalbezo.mcmmogui.menu

import java.util.UUID

/**
 * A leaderboard view: one page of ranked players for [skillId].
 * [self] holds the viewer's own row when it is not among [rows].
 * [marked] is the name highlighted on the board, [markNotice] an optional
 * line shown alongside it.
 */
data class Board(
    val skillId: String?,
    val title: String,
    val rows: List<Row>,
    val self: Row?,
    val page: Int = 1,
    val hasNext: Boolean = false,
    val marked: String? = null,
    val markNotice: String? = null,
) {
    /**
     * rank is the absolute 1-based rank, not the position within the page; uuid and skin are null
     * when the lookups find nothing.
     */
    data class Row(
        val rank: Int,
        val name: String,
        val uuid: UUID?,
        val value: Int,
        val self: Boolean,
        /** Whether this row's player is the board's marked name. */
        val marked: Boolean = false,
        val skin: Skin? = null,
    )
}
