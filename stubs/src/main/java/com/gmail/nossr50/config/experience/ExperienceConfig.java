// Stand-in for mcMMO's com.gmail.nossr50.config.experience.ExperienceConfig: the XP curve and the global and per-skill XP rates.
package com.gmail.nossr50.config.experience;

import com.gmail.nossr50.config.BukkitConfig;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.mcMMO;
import java.util.EnumMap;
import java.util.Map;

public class ExperienceConfig extends BukkitConfig {
    private static ExperienceConfig instance;
    private double globalMultiplier;
    private long globalSetMillis;
    private final EnumMap<PrimarySkillType, Double> skillMultipliers = new EnumMap<>(PrimarySkillType.class);
    private final EnumMap<PrimarySkillType, Long> skillSetMillis = new EnumMap<>(PrimarySkillType.class);

    private ExperienceConfig() {
        super("experience.yml");
        globalMultiplier = config.getDouble("Experience_Formula.Multiplier.Global", 1.0);
    }

    public static ExperienceConfig getInstance() {
        if (instance == null || instance.plugin != mcMMO.p) instance = new ExperienceConfig();
        return instance;
    }

    /** XP from [level] to the next: base + multiplier * level (Experience_Formula.Linear_Values). */
    public int getXpToNextLevel(int level) {
        return (int) (config.getDouble("Experience_Formula.Linear_Values.base", 1020) + level * config.getDouble("Experience_Formula.Linear_Values.multiplier", 20));
    }

    public double getExperienceGainsGlobalMultiplier() { return globalMultiplier; }
    public long getExperienceGainsGlobalMultiplierSetMillis() { return globalSetMillis; }

    public void setExperienceGainsGlobalMultiplier(double value) {
        globalMultiplier = value;
        globalSetMillis = System.currentTimeMillis();
    }

    /** The name older mcMMO gives the setter. */
    public void setGlobalXPMultiplier(double value) { setExperienceGainsGlobalMultiplier(value); }

    public boolean isExperienceBarsEnabled() { return config.getBoolean("Experience_Bars.Enable", true); }

    public Map<PrimarySkillType, Double> getExperienceGainsSkillMultiplierOverrides() { return skillMultipliers; }

    public void setExperienceGainsSkillMultiplier(PrimarySkillType skill, double value) {
        skillMultipliers.put(skill, value);
        skillSetMillis.put(skill, System.currentTimeMillis());
    }

    public void clearExperienceGainsSkillMultiplier(PrimarySkillType skill) {
        skillMultipliers.remove(skill);
        skillSetMillis.remove(skill);
    }

    public void clearExperienceGainsSkillMultipliers() {
        skillMultipliers.clear();
        skillSetMillis.clear();
    }

    /** The rate a skill's XP gains get: its own rate where that is higher than the global one. */
    public double getExperienceGainsMultiplier(PrimarySkillType skill) {
        return Math.max(globalMultiplier, skillMultipliers.getOrDefault(skill, globalMultiplier));
    }

    /** When the skill's own rate was set; 0 where it has none. */
    public long getExperienceGainsSkillMultiplierSetMillis(PrimarySkillType skill) { return skillSetMillis.getOrDefault(skill, 0L); }

    public double getCustomXpPerkBoost() { return config.getDouble("Experience_Formula.Custom_XP_Perk.Boost", 1.25); }
}
