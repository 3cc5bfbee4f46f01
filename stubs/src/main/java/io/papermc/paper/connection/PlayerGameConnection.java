// Stand-in for the Paper API (io.papermc.paper.connection.PlayerGameConnection), the member the plug-in calls.
package io.papermc.paper.connection;

import org.bukkit.entity.Player;

public interface PlayerGameConnection extends PlayerCommonConnection {
    Player getPlayer();
}
