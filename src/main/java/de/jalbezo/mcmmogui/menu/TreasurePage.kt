package de.jalbezo.mcmmogui.menu

/** One page of treasure rows. */
data class TreasurePage(
    val kind: TreasureKind,
    val name: String,
    val rank: Int,
    val maxRank: Int,
    val level: Int,
    val nextLevel: Int?,
    val chance: Double?,
    val rows: List<TreasureRow>,
    val unlockLevel: Int? = null,
)
