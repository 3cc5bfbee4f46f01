// Stand-in for mcMMO's com.gmail.nossr50.util.random.ProbabilityUtil: the chance of a sub-skill that grows with level.
package com.gmail.nossr50.util.random;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.mcMMO;

public final class ProbabilityUtil {
    public static final double LUCKY_MODIFIER = 1.333D;

    private ProbabilityUtil() {}

    /** In percent: ChanceMax scaled by the level up to MaxBonusLevel (advanced.yml), a third more when lucky, at most 100. */
    public static double chanceOfSuccessPercentage(McMMOPlayer mmoPlayer, SubSkillType subSkillType, boolean isLucky) {
        return chanceOfSuccessPercentage(mmoPlayer == null ? 0 : mmoPlayer.getSkillLevel(subSkillType.getParentSkill()), subSkillType, isLucky);
    }

    public static double chanceOfSuccessPercentage(double level, SubSkillType subSkillType, boolean isLucky) {
        int maxBonus = mcMMO.p.getAdvancedConfig().getMaxBonusLevel(subSkillType);
        double chance = mcMMO.p.getAdvancedConfig().getMaximumProbability(subSkillType) * Math.min(level, maxBonus) / maxBonus;
        return Math.min(100, isLucky ? chance * LUCKY_MODIFIER : chance);
    }
}
