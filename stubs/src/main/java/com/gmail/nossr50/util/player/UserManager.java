// Stand-in for mcMMO's com.gmail.nossr50.util.player.UserManager: the McMMOPlayer of each online player.
package com.gmail.nossr50.util.player;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;

public final class UserManager {
    private static final Map<UUID, McMMOPlayer> players = new ConcurrentHashMap<>();

    private UserManager() {}

    public static void track(McMMOPlayer mmoPlayer) { players.put(mmoPlayer.getPlayer().getUniqueId(), mmoPlayer); }
    public static void remove(Player player) { players.remove(player.getUniqueId()); }
    public static void clearAll() { players.clear(); }
    public static Collection<McMMOPlayer> getPlayers() { return players.values(); }

    /** Null until mcMMO has loaded the player's profile. */
    public static McMMOPlayer getPlayer(Player player) { return player == null ? null : players.get(player.getUniqueId()); }

    /** The online player of that name (any case), or null: mcMMO only has McMMOPlayers for online players. */
    public static McMMOPlayer getOfflinePlayer(String playerName) {
        return players.values().stream().filter(it -> it.getPlayer().getName().equalsIgnoreCase(playerName)).findFirst().orElse(null);
    }
}
