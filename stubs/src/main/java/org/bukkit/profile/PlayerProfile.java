// Stand-in for the Bukkit API (org.bukkit.profile.PlayerProfile), members the plug-in calls.
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getUniqueId();
    String getName();
    PlayerTextures getTextures();
}
