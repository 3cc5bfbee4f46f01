// Stand-in for the Bukkit API (org.bukkit.World), members the plug-in calls.
package org.bukkit;

public interface World {
    String getName();
}
