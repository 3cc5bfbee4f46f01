// Stand-in for the Bukkit/Spigot/Paper API (org.bukkit.entity.Player), members the plug-in and the mcMMO stand-in call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;

public interface Player extends CommandSender, OfflinePlayer, PersistentDataHolder {
    @Override String getName();

    Location getLocation();

    World getWorld();

    boolean canSee(Player player);

    void closeInventory();

    /** Paper's profile; it extends Bukkit's. */
    com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile();

    /** Spigot's dialog API (Paper's comes from Adventure's Audience). */
    void showDialog(net.md_5.bungee.api.dialog.Dialog dialog);

    void clearDialog();
}
