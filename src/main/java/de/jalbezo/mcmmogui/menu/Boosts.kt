/*
 * Holds a player's XP multipliers in two layers: event rates measured against the configurable
 * neutral rate, and perk multipliers measured against 1.0. together stacks both layers for any
 * skill, while of returns a SkillBoost only when a layer is non-neutral.
 */
package de.jalbezo.mcmmogui.menu

data class Boosts(
    val rates: Map<String, Double> = emptyMap(),
    /** The neutral rate every multiplier is measured against: a skill above this is counted as boosted, below it nerfed. */
    val normal: Double = 1.0,
    val announced: Boolean = true,
    val since: Long? = null,
    /** The per-skill multipliers from perks; 1.0 is neutral. */
    val perks: Map<String, Double> = emptyMap(),
    val luck: List<String> = emptyList(),
    val cooldown: Int? = null,
    val endurance: Int? = null,
    /** The localized perk names. */
    val names: PerkNames = PerkNames()
) {
    /**
     * True once any rate differs from normal; an empty rates map gives false.
     */
    val event: Boolean get() = rates.values.any { it != normal }

    /** Whether any perk multiplier differs from neutral. */
    val xpPerk: Boolean get() = perks.values.any { it != 1.0 }

    /**
     * The gain of one point of a skill with both multipliers stacked; skills without an
     * entry fall back to the neutral rate and perk.
     */
    fun together(skill: String): Double = (rates[skill] ?: normal) * (perks[skill] ?: 1.0)

    /** The multipliers of one skill — `null` once every layer is neutral. Two layers so it can be told which one is boosting or nerfing. */
    fun of(skill: String): SkillBoost? {
        // A rate equal to normal is treated like a missing one.
        val rate = rates[skill]?.takeIf { it != normal }
        val perk = perks[skill]?.takeIf { it != 1.0 }
        // E.g. rates {mining=0.5}, normal 1.0, no perk gives SkillBoost(0.5, null, 0.5, true,
        // announced); the nerf flag looks only at the rate, never the perk.
        return if (rate == null && perk == null) null
            else SkillBoost(rate, perk, (rate ?: normal) * (perk ?: 1.0), (rate ?: normal) < normal, announced)
    }
}
