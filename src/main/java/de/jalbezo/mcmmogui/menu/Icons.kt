/*
 * Picks the item name used as a skill's menu icon. The Repair and Salvage icons can be overridden
 * through the constructor, but only by names that Sprites.of accepts; otherwise they fall back to
 * fixed blocks. Other skills are looked up in a fixed table, and any unknown id gets an experience
 * bottle.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.datatypes.skills.PrimarySkillType
import de.jalbezo.mcmmogui.text.Sprites

class Icons(
    repairAnvil: String? = null,
    salvageAnvil: String? = null,
) {
    private val repair  = drawable(repairAnvil)  ?: REPAIR_DEFAULT
    private val salvage = drawable(salvageAnvil) ?: SALVAGE_DEFAULT

    private fun drawable(item: String?): String? {
        val lower = item?.lowercase() ?: return null
        // For example "ANVIL" becomes "anvil" and is kept only if Sprites.of("anvil") is non-null;
        // null input or an unknown name gives null, so the default applies.
        return lower.takeIf { Sprites.of(lower) != null }
    }

    fun of(skill: PrimarySkillType) = of(skill.name)

    /**
     * Ids are compared case-sensitively in upper case, so "mining" falls through to DEFAULT.
     */
    fun of(id: String): String =
        when {
            id == "REPAIR" -> repair
            id == "SALVAGE" -> salvage
            else -> ITEMS[id] ?: DEFAULT
        }

    companion object {
        const val REPAIR_DEFAULT = "iron_block"
        const val SALVAGE_DEFAULT = "gold_block"
        const val DEFAULT = "experience_bottle"

        private val ITEMS = mapOf(
            "ACROBATICS"  to "feather",
            "ALCHEMY"     to "brewing_stand",
            "ARCHERY"     to "bow",
            "AXES"        to "iron_axe",
            "CROSSBOWS"   to "crossbow",
            "EXCAVATION"  to "iron_shovel",
            "FISHING"     to "fishing_rod",
            "HERBALISM"   to "wheat",
            "MACES"       to "mace",
            "MINING"      to "iron_pickaxe",
            "SMELTING"    to "furnace",
            "SPEARS"      to "iron_spear",
            "SWORDS"      to "iron_sword",
            "TAMING"      to "bone",
            "TRIDENTS"    to "trident",
            "UNARMED"     to "leather",
            "WOODCUTTING" to "copper_axe",
        )
    }
}
