/*
 * Maps each treasure-drop sub-skill to its owning skill, a rank flag and an icon item. The
 * companion lookup filters all entries by skill id in declaration order, so "FISHING" yields
 * FISHING then SHAKE, and any other id without entries yields an empty list.
 */
package de.jalbezo.mcmmogui.menu

/**
 * The treasure-drop kinds. [subSkill] names the sub-skill, [skillId] the skill it belongs to, [byRank]
 * whether it is rank-based, and [icon] the item shown for it.
 */
enum class TreasureKind(
    val subSkill: String,
    val skillId: String,
    val byRank: Boolean,
    val icon: String
) {
    FISHING("FISHING_TREASURE_HUNTER", "FISHING", byRank = true, icon = "fishing_rod"),
    SHAKE("FISHING_SHAKE", "FISHING", byRank = true, icon = "lead"),
    /**
     * Only the two fishing kinds are rank-based; this one and HYLIAN_LUCK are not.
     */
    ARCHAEOLOGY("EXCAVATION_ARCHAEOLOGY", "EXCAVATION", byRank = false, icon = "brush"),
    HYLIAN_LUCK("HERBALISM_HYLIAN_LUCK", "HERBALISM", byRank = false, icon = "poppy");

    companion object {
        /** Treasure drops belonging to a skill; empty for skills without treasures. */
        fun of(skillId: String): List<TreasureKind> = entries.filter { it.skillId == skillId }
    }
}
