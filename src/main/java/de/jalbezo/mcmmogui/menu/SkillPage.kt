package de.jalbezo.mcmmogui.menu

/** Everything one skill GUI gives us. */
data class SkillPage(
    val skill: SkillEntry,
    val abilities: List<Ability>,
    val abilitiesHeader: String,
    val statsHeader: String,
    val stats: List<String>,
    val cooldown: String?,
    val guideSections: Int,
    val hiddenName: String = "???",
    /** Who this page belongs to, or null. */
    val player: String? = null,
    val treasures: List<Pair<TreasureKind, String>> = emptyList(),
    val boosts: Boosts? = null,
)
