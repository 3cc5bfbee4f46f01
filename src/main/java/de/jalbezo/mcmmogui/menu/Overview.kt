package de.jalbezo.mcmmogui.menu

/**
 * Everything the powers view needs in a single snapshot.
 *
 * [player] is null when no player is set. [settings] is false unless set.
 */
data class Overview(
    val power: Int,
    /** Null when no power rank is known. */
    val powerRank: Int?,
    val skills: List<SkillEntry>,
    val player: String? = null,
    /** Event and perk multipliers; null when none are given. */
    val boosts: Boosts? = null,
    val settings: Boolean = false,
)
