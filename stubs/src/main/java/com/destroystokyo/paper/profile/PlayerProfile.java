// Stand-in for the Paper API (com.destroystokyo.paper.profile.PlayerProfile), members the plug-in calls.
package com.destroystokyo.paper.profile;

import java.util.Set;

public interface PlayerProfile extends org.bukkit.profile.PlayerProfile {
    Set<ProfileProperty> getProperties();
}
