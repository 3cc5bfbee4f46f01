// Stand-in for mcMMO's com.gmail.nossr50.datatypes.player.PlayerProfile: a player's stored levels, XP and ability cooldowns.
package com.gmail.nossr50.datatypes.player;

import com.gmail.nossr50.config.experience.ExperienceConfig;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SuperAbilityType;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerProfile {
    private final String playerName;
    private UUID uuid;
    private final boolean loaded;
    private final Map<PrimarySkillType, Integer> skills = new EnumMap<>(PrimarySkillType.class);
    private final Map<PrimarySkillType, Float> skillsXp = new EnumMap<>(PrimarySkillType.class);
    /** When each super ability last wore off, in seconds since the epoch. */
    private final Map<SuperAbilityType, Integer> abilityDATS = new EnumMap<>(SuperAbilityType.class);

    public PlayerProfile(String playerName, UUID uuid, boolean isLoaded, int startingLevel) {
        this.playerName = playerName;
        this.uuid = uuid;
        this.loaded = isLoaded;
        for (PrimarySkillType skill : SkillTools.NON_CHILD_SKILLS) skills.put(skill, startingLevel);
    }

    public String getPlayerName() { return playerName; }
    public UUID getUniqueId() { return uuid; }
    public void setUniqueId(UUID uuid) { this.uuid = uuid; }
    public boolean isLoaded() { return loaded; }

    /** A child skill stands at the average of its parents, within its cap. */
    public int getSkillLevel(PrimarySkillType skill) {
        if (!SkillTools.isChildSkill(skill)) return skills.getOrDefault(skill, 0);
        List<PrimarySkillType> parents = mcMMO.p.getSkillTools().getChildSkillParents(skill);
        int sum = parents.stream().mapToInt(this::getSkillLevel).sum();
        return Math.min(sum / parents.size(), mcMMO.p.getSkillTools().getLevelCap(skill));
    }

    public float getSkillXpLevelRaw(PrimarySkillType skill) { return skillsXp.getOrDefault(skill, 0f); }
    public int getSkillXpLevel(PrimarySkillType skill) { return (int) Math.floor(getSkillXpLevelRaw(skill)); }

    public void modifySkill(PrimarySkillType skill, int level) {
        skills.put(skill, Math.max(0, level));
        skillsXp.put(skill, 0f);
    }

    public void setSkillXpLevel(PrimarySkillType skill, float xp) { skillsXp.put(skill, xp); }

    /** The XP from the skill's level to the next, by the curve in experience.yml. */
    public int getXpToLevel(PrimarySkillType skill) { return ExperienceConfig.getInstance().getXpToNextLevel(getSkillLevel(skill)); }

    public long getAbilityDATS(SuperAbilityType ability) { return abilityDATS.getOrDefault(ability, 0); }
    public void setAbilityDATS(SuperAbilityType ability, long DATS) { abilityDATS.put(ability, (int) DATS); }

    /** The power level of the stored profile: its non-child levels added up. */
    public int getPowerLevel() { return SkillTools.NON_CHILD_SKILLS.stream().mapToInt(this::getSkillLevel).sum(); }
}
