// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer), members the plug-in and the mcMMO stand-in call.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean isOnline();
    Player getPlayer();
}
