// Stand-in for mcMMO's com.gmail.nossr50.config.RankConfig: the level each sub-skill rank unlocks at (skillranks.yml).
package com.gmail.nossr50.config;

import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.mcMMO;
import java.util.List;

public class RankConfig extends BukkitConfig {
    private static RankConfig instance;

    private RankConfig() { super("skillranks.yml"); }

    public static RankConfig getInstance() {
        if (instance == null || instance.plugin != mcMMO.p) instance = new RankConfig();
        return instance;
    }

    /** From "<Skill>.<SubSkill>: [levels]"; a sub-skill not listed spreads its ranks over levels 1 to 100. */
    public int getSubSkillUnlockLevel(SubSkillType subSkillType, int rank) {
        List<?> levels = config.getList(subSkillType.getRankConfigAddress());
        if (levels != null && rank >= 1 && rank <= levels.size()) return ((Number) levels.get(rank - 1)).intValue();
        int ranks = subSkillType.getNumRanks();
        return rank <= 1 || ranks <= 1 ? 1 : (int) Math.round(100.0 * (rank - 1) / (ranks - 1));
    }
}
