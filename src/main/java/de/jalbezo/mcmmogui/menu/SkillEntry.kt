package de.jalbezo.mcmmogui.menu

/**
 * One skill cell from the skills GUI.
 */
data class SkillEntry(
    val id: String,
    val name: String,
    val icon: String,
    val level: Int,
    val xp: Int,
    /** XP to next level, or null. */
    val xpToNext: Int?,
    val child: Boolean = false,
    /** (name, required level) pairs. */
    val parents: List<Pair<String, Int>> = emptyList(),
    val xpGain: String? = null,
    val enabled: Boolean = true,
    val rank: Int? = null,
    val boost: SkillBoost? = null,
    val abilitiesOff: Boolean = false,
)
