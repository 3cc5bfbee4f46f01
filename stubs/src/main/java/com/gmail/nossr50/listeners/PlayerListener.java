// Stand-in for mcMMO's com.gmail.nossr50.listeners.PlayerListener: loads a joining player's profile, saves it on quit.
package com.gmail.nossr50.listeners;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.player.UserManager;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoinEvent(PlayerJoinEvent event) { load(event.getPlayer()); }

    /** Switches start at mcMMO's defaults: they live only as long as the McMMOPlayer. */
    public void load(Player player) { UserManager.track(new McMMOPlayer(player, mcMMO.getDatabaseManager().loadPlayerProfile(player))); }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        McMMOPlayer mmoPlayer = UserManager.getPlayer(event.getPlayer());
        if (mmoPlayer == null) return;
        mcMMO.getDatabaseManager().saveUser(mmoPlayer.getProfile());
        UserManager.remove(event.getPlayer());
    }
}
