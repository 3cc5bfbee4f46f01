// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin), members the plug-in, bStats and the mcMMO stand-in call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin extends TabExecutor {
    File getDataFolder();
    PluginDescriptionFile getDescription();
    FileConfiguration getConfig();
    void saveConfig();
    void saveDefaultConfig();
    void onEnable();
    void onDisable();
    boolean isEnabled();
    Server getServer();
    Logger getLogger();
    String getName();
}
