// Stand-in for mcMMO's com.gmail.nossr50.database.DatabaseManager: stored profiles, leaderboards and places.
package com.gmail.nossr50.database;

import com.gmail.nossr50.datatypes.database.PlayerStat;
import com.gmail.nossr50.datatypes.player.PlayerProfile;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import java.util.List;
import java.util.Map;
import org.bukkit.OfflinePlayer;

public interface DatabaseManager {
    /** Rows of page [pageNumber] (from 1) of a skill's board, or of the power-level board where skill is null. */
    List<PlayerStat> readLeaderboard(PrimarySkillType primarySkillType, int pageNumber, int statsPerPage);

    /** The player's place on each board he is on; the null key holds the power-level place. */
    Map<PrimarySkillType, Integer> readRank(String playerName);

    /** The stored profile of that name; an unloaded profile where there is none. */
    PlayerProfile loadPlayerProfile(String playerName);

    /** A joining player's profile; new at the starting level where there is none. */
    PlayerProfile loadPlayerProfile(OfflinePlayer offlinePlayer);

    boolean saveUser(PlayerProfile profile);
}
