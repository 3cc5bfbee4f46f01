// Stand-in for mcMMO's com.gmail.nossr50.skills.fishing.FishingManager: the player's Treasure Hunter tier.
package com.gmail.nossr50.skills.fishing;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.util.skills.RankUtils;

public class FishingManager {
    private final McMMOPlayer mmoPlayer;

    public FishingManager(McMMOPlayer mmoPlayer) { this.mmoPlayer = mmoPlayer; }

    /** The Treasure Hunter rank, which picks the Item_Drop_Rates tier. */
    public int getLootTier() { return RankUtils.getRank(mmoPlayer, SubSkillType.FISHING_TREASURE_HUNTER); }
}
