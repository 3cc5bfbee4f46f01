package de.jalbezo.mcmmogui.menu

/**
 * How much one skill is being boosted. [event] and [perk] are null when
 * that part doesn't apply; [total] is the overall multiplier.
 */
data class SkillBoost(
    val event: Double?,
    val perk: Double?,
    val total: Double,
    /** Whether the skill is being scaled below normal. */
    val belowNormal: Boolean = false,
    /** Whether this boost is announced. */
    val announced: Boolean = true,
)
