// Stand-in for mcMMO's com.gmail.nossr50.config.AdvancedConfig: sub-skill chances, shake chances and ability lengths (advanced.yml).
package com.gmail.nossr50.config;

import com.gmail.nossr50.datatypes.skills.SubSkillType;

public class AdvancedConfig extends BukkitConfig {
    public AdvancedConfig() { super("advanced.yml"); }

    /** Whether the sub-skill's chance is set here (a chance that grows with level). */
    public boolean hasProbability(SubSkillType subSkillType) { return config.contains(subSkillType.getAdvConfigAddress() + ".ChanceMax"); }
    public double getMaximumProbability(SubSkillType subSkillType) { return config.getDouble(subSkillType.getAdvConfigAddress() + ".ChanceMax", 100.0); }
    public int getMaxBonusLevel(SubSkillType subSkillType) { return config.getInt(subSkillType.getAdvConfigAddress() + ".MaxBonusLevel.Standard", 1000); }
    public double getShakeChance(int rank) { return config.getDouble("Skills.Fishing.ShakeChance.Rank_" + rank, 0.0); }
    public int getAbilityLength() { return config.getInt("Skills.General.Ability.Length.Standard.IncreaseLevel", 50); }
    /** Whether mcMMO sends its hourly tips, such as the reminder that notifications are off. */
    public boolean allowPlayerTips() { return config.getBoolean("Feedback.PlayerTips", true); }
}
