// Stand-in for mcMMO's com.gmail.nossr50.datatypes.skills.SuperAbilityType: super abilities, their names, cooldowns and nodes.
package com.gmail.nossr50.datatypes.skills;

import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import org.bukkit.entity.Player;

public enum SuperAbilityType {
    EXPLOSIVE_SHOT(null), BERSERK(SubSkillType.UNARMED_BERSERK), SUPER_BREAKER(SubSkillType.MINING_SUPER_BREAKER),
    GIGA_DRILL_BREAKER(SubSkillType.EXCAVATION_GIGA_DRILL_BREAKER), GREEN_TERRA(SubSkillType.HERBALISM_GREEN_TERRA),
    SKULL_SPLITTER(SubSkillType.AXES_SKULL_SPLITTER), TREE_FELLER(SubSkillType.WOODCUTTING_TREE_FELLER),
    SERRATED_STRIKES(SubSkillType.SWORDS_SERRATED_STRIKES), SUPER_SHOTGUN(null), TRIDENTS_SUPER_ABILITY(null),
    MACES_SUPER_ABILITY(null), SPEARS_SUPER_ABILITY(null), BLAST_MINING(SubSkillType.MINING_BLAST_MINING);

    private final SubSkillType subSkillTypeDefinition;

    SuperAbilityType(SubSkillType definition) { this.subSkillTypeDefinition = definition; }

    public int getCooldown() { return mcMMO.p.getSkillTools().getSuperAbilityCooldown(this); }
    public int getMaxLength() { return mcMMO.p.getGeneralConfig().getMaxLength(this); }

    public String getLocalizedName() {
        return subSkillTypeDefinition == null ? LocaleLoader.getString("Placeholder") : subSkillTypeDefinition.getLocaleName();
    }

    /** "SUPER_BREAKER" gives "Super_Breaker", the form mcMMO's config keys use. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (String part : name().split("_")) out.append(out.isEmpty() ? "" : "_").append(SubSkillType.capitalized(part));
        return out.toString();
    }

    /** Abilities not yet written in mcMMO have no permission; Blast Mining is its detonation node. */
    public boolean getPermissions(Player player) {
        if (subSkillTypeDefinition == null) return false;
        return player.hasPermission(subSkillTypeDefinition.getPermissionNodeAddress() + (this == BLAST_MINING ? ".detonate" : ""));
    }

    public SubSkillType getSubSkillTypeDefinition() { return subSkillTypeDefinition; }
}
