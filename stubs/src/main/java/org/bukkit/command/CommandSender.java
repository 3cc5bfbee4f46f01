// Stand-in for the Bukkit/Paper API (org.bukkit.command.CommandSender, an Adventure Audience as in Paper), members the plug-in and the mcMMO stand-in call.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Audience, Permissible {
    void sendMessage(String message);

    String getName();

    Server getServer();

    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent component) { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
