// Stand-in for mcMMO's com.gmail.nossr50.util.skills.SkillTools: skill lookups, child skills, super abilities and caps.
package com.gmail.nossr50.util.skills;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.datatypes.skills.SuperAbilityType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;

import static com.gmail.nossr50.datatypes.skills.PrimarySkillType.*;
import static com.gmail.nossr50.datatypes.skills.SuperAbilityType.*;

public class SkillTools {
    public static final List<PrimarySkillType> NON_CHILD_SKILLS = Arrays.stream(PrimarySkillType.values()).filter(it -> !isChildSkill(it)).toList();
    public static final List<PrimarySkillType> SALVAGE_PARENTS = List.of(REPAIR, FISHING);
    public static final List<PrimarySkillType> SMELTING_PARENTS = List.of(MINING, REPAIR);
    /** The super ability readied with each skill's tool (Blast Mining is not one). */
    private static final Map<PrimarySkillType, SuperAbilityType> ABILITIES = Map.ofEntries(
            Map.entry(UNARMED, BERSERK), Map.entry(HERBALISM, GREEN_TERRA), Map.entry(WOODCUTTING, TREE_FELLER),
            Map.entry(MINING, SUPER_BREAKER), Map.entry(AXES, SKULL_SPLITTER), Map.entry(SWORDS, SERRATED_STRIKES),
            Map.entry(EXCAVATION, GIGA_DRILL_BREAKER), Map.entry(CROSSBOWS, SUPER_SHOTGUN), Map.entry(TRIDENTS, TRIDENTS_SUPER_ABILITY),
            Map.entry(ARCHERY, EXPLOSIVE_SHOT), Map.entry(MACES, MACES_SUPER_ABILITY), Map.entry(SPEARS, SPEARS_SUPER_ABILITY));
    private final mcMMO pluginRef;

    public SkillTools(mcMMO pluginRef) { this.pluginRef = pluginRef; }

    /** By the localized skill name, then by the enum name; null where none matches. */
    public PrimarySkillType matchSkill(String skillName) {
        for (PrimarySkillType type : PrimarySkillType.values())
            if (skillName.equalsIgnoreCase(getLocalizedSkillName(type)) || skillName.equalsIgnoreCase(type.name())) return type;
        return null;
    }

    public static boolean isChildSkill(PrimarySkillType skill) { return skill == SALVAGE || skill == SMELTING; }

    public List<PrimarySkillType> getChildSkillParents(PrimarySkillType childSkill) {
        return switch (childSkill) {
            case SALVAGE -> SALVAGE_PARENTS;
            case SMELTING -> SMELTING_PARENTS;
            default -> throw new IllegalArgumentException("Skill " + childSkill + " is not a child skill");
        };
    }

    public List<PrimarySkillType> getChildSkills() { return List.of(SALVAGE, SMELTING); }
    public SuperAbilityType getSuperAbility(PrimarySkillType skill) { return ABILITIES.get(skill); }

    public boolean isSuperAbilityUnlocked(PrimarySkillType skill, Player player) {
        SubSkillType definition = getSuperAbility(skill).getSubSkillTypeDefinition();
        return definition != null && RankUtils.hasUnlockedSubskill(player, definition);
    }

    public String getLocalizedSkillName(PrimarySkillType skill) {
        return LocaleLoader.getString(skill.name().charAt(0) + skill.name().substring(1).toLowerCase() + ".SkillName");
    }

    public int getSuperAbilityCooldown(SuperAbilityType ability) { return pluginRef.getGeneralConfig().getCooldown(ability); }
    public int getLevelCap(PrimarySkillType skill) { return pluginRef.getGeneralConfig().getLevelCap(skill); }
}
