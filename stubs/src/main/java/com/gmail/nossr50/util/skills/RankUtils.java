// Stand-in for mcMMO's com.gmail.nossr50.util.skills.RankUtils: sub-skill ranks from levels and skillranks.yml.
package com.gmail.nossr50.util.skills;

import com.gmail.nossr50.config.RankConfig;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.datatypes.skills.subskills.AbstractSubSkill;
import com.gmail.nossr50.util.player.UserManager;
import org.bukkit.entity.Player;

public final class RankUtils {
    private RankUtils() {}

    public static int getRankUnlockLevel(SubSkillType subSkillType, int rank) { return RankConfig.getInstance().getSubSkillUnlockLevel(subSkillType, rank); }
    public static int getRankUnlockLevel(AbstractSubSkill abstractSubSkill, int rank) { return getRankUnlockLevel(abstractSubSkill.getSubSkillType(), rank); }
    public static int getHighestRank(SubSkillType subSkillType) { return subSkillType.getNumRanks(); }

    /** The highest rank whose unlock level the player has reached; 0 below rank 1 or without data; -1 for a sub-skill without ranks. */
    public static int getRank(McMMOPlayer mmoPlayer, SubSkillType subSkillType) {
        if (subSkillType.getNumRanks() == 0) return -1;
        if (mmoPlayer == null) return 0;
        int level = mmoPlayer.getSkillLevel(subSkillType.getParentSkill());
        for (int rank = subSkillType.getNumRanks(); rank >= 1; rank--) if (level >= getRankUnlockLevel(subSkillType, rank)) return rank;
        return 0;
    }

    public static int getRank(Player player, SubSkillType subSkillType) { return getRank(UserManager.getPlayer(player), subSkillType); }

    /** A sub-skill without ranks (-1) is always unlocked. */
    public static boolean hasUnlockedSubskill(Player player, SubSkillType subSkillType) {
        int rank = getRank(player, subSkillType);
        return rank == -1 || rank >= 1;
    }
}
