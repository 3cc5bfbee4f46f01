// Stand-in for mcMMO's com.gmail.nossr50.api.ExperienceAPI: levels, power level and caps.
package com.gmail.nossr50.api;

import com.gmail.nossr50.api.exceptions.McMMOPlayerNotFoundException;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.player.UserManager;
import org.bukkit.entity.Player;

public final class ExperienceAPI {
    private ExperienceAPI() {}

    public static int getPowerLevel(Player player) { return getPlayer(player).getPowerLevel(); }
    public static int getLevel(Player player, PrimarySkillType skillType) { return getPlayer(player).getSkillLevel(skillType); }

    /** The cap of the skill named (Integer.MAX_VALUE for none). */
    public static int getLevelCap(String skillType) {
        PrimarySkillType skill = mcMMO.p.getSkillTools().matchSkill(skillType);
        // An unknown skill throws IllegalArgumentException in this stub, while mcMMO's
        // ExperienceAPI throws its own InvalidSkillException.
        if (skill == null) throw new IllegalArgumentException("Invalid skill: " + skillType);
        return mcMMO.p.getSkillTools().getLevelCap(skill);
    }

    private static McMMOPlayer getPlayer(Player player) {
        McMMOPlayer mmoPlayer = UserManager.getPlayer(player);
        if (mmoPlayer == null) throw new McMMOPlayerNotFoundException(player);
        return mmoPlayer;
    }
}
