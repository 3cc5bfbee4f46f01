/*
 * Builds mcMMO permission node strings: fixed constants for the inspect and mcrank commands, a
 * list of activation-time perk nodes, and per-skill nodes made by adding the skill's lowercased
 * name to a fixed prefix.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.datatypes.skills.PrimarySkillType
import java.util.Locale

/** mcMMO permission nodes, kept as plain strings. */
object Nodes {
    const val INSPECT_FAR     = "mcmmo.commands.inspect.far"
    const val INSPECT_HIDDEN  = "mcmmo.commands.inspect.hidden"
    const val MCRANK_OTHERS   = "mcmmo.commands.mcrank.others"
    const val MCRANK_FAR      = "mcmmo.commands.mcrank.others.far"

    /** The activation-time perk nodes, longest duration first. */
    val ENDURANCE: List<String> = listOf("twelveseconds", "eightseconds", "fourseconds")
        .map { "mcmmo.perks.activationtime.$it" }

    private fun id(skill: PrimarySkillType): String = skill.toString().lowercase(Locale.ENGLISH)

    /** `mcmmo.skills.<skill>` */
    fun skill(skill: PrimarySkillType) = "mcmmo.skills." + id(skill)

    /** `mcmmo.commands.mctop.<skill>` */
    fun mctop(skill: PrimarySkillType) = "mcmmo.commands.mctop." + id(skill)

    /** `mcmmo.perks.lucky.<skill>` */
    fun lucky(skill: PrimarySkillType) = "mcmmo.perks.lucky." + id(skill)
}
