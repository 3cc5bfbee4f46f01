// Stand-in for mcMMO's com.gmail.nossr50.mcMMO: the plug-in; reads its data folder, registers its commands, tracks players.
package com.gmail.nossr50;

import com.gmail.nossr50.commands.McmmoCommand;
import com.gmail.nossr50.commands.ToggleCommand;
import com.gmail.nossr50.commands.XprateCommand;
import com.gmail.nossr50.commands.player.InspectCommand;
import com.gmail.nossr50.commands.player.McrankCommand;
import com.gmail.nossr50.commands.player.McstatsCommand;
import com.gmail.nossr50.commands.player.MctopCommand;
import com.gmail.nossr50.commands.player.XPBarCommand;
import com.gmail.nossr50.config.AdvancedConfig;
import com.gmail.nossr50.config.BukkitConfig;
import com.gmail.nossr50.config.GeneralConfig;
import com.gmail.nossr50.database.DatabaseManager;
import com.gmail.nossr50.database.FlatFileDatabaseManager;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.listeners.PlayerListener;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.util.player.UserManager;
import com.gmail.nossr50.util.skills.SkillTools;
import java.io.File;
import java.util.Locale;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class mcMMO extends JavaPlugin {
    public static mcMMO p;
    /** Public, as the plug-in reads it as mcMMO.databaseManager. */
    public static DatabaseManager databaseManager;
    private static String localesDirectory;
    private GeneralConfig generalConfig;
    private AdvancedConfig advancedConfig;
    private SkillTools skillTools;
    private boolean xpEventEnabled;

    @Override
    public void onEnable() {
        p = this;
        localesDirectory = getDataFolder().getPath() + File.separator + "locales" + File.separator;
        new File(localesDirectory).mkdirs();
        generalConfig = new GeneralConfig();
        advancedConfig = new AdvancedConfig();
        skillTools = new SkillTools(this);
        LocaleLoader.reloadLocale();
        // Always the flat file here, while mcMMO picks flat file or SQL from config.yml.
        databaseManager = new FlatFileDatabaseManager(BukkitConfig.saveDefault("players.txt"));
        for (PrimarySkillType skill : PrimarySkillType.values()) {
            String name = skill.name().toLowerCase(Locale.ENGLISH);
            try {
                executor(name, (CommandExecutor) Class.forName("com.gmail.nossr50.commands.skills."
                        + skill.name().charAt(0) + name.substring(1) + "Command").getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        executor("mcmmo", new McmmoCommand());
        executor("mcstats", new McstatsCommand());
        executor("inspect", new InspectCommand());
        executor("mctop", new MctopCommand());
        executor("mcrank", new McrankCommand());
        executor("mcability", new ToggleCommand("Commands.Ability", McMMOPlayer::getAbilityUse, McMMOPlayer::toggleAbilityUse));
        executor("mcnotify", new ToggleCommand("Commands.Notifications", McMMOPlayer::useChatNotifications, McMMOPlayer::toggleChatNotifications));
        executor("mclevelupsound", new ToggleCommand("Commands.LevelUpSounds", McMMOPlayer::useLevelUpSounds, McMMOPlayer::toggleLevelUpSounds));
        executor("mmoxpbar", new XPBarCommand());
        executor("xprate", new XprateCommand());
        PlayerListener listener = new PlayerListener();
        getServer().getPluginManager().registerEvents(listener, this);
        // Profiles load at once on the server thread here, while mcMMO loads them in a task run
        // off that thread.
        getServer().getOnlinePlayers().forEach(listener::load);
    }

    private void executor(String command, CommandExecutor executor) { getCommand(command).setExecutor(executor); }

    @Override
    public void onDisable() {
        UserManager.getPlayers().forEach(it -> databaseManager.saveUser(it.getProfile()));
        UserManager.clearAll();
    }

    public static DatabaseManager getDatabaseManager() { return databaseManager; }
    public static String getLocalesDirectory() { return localesDirectory; }
    public GeneralConfig getGeneralConfig() { return generalConfig; }
    public AdvancedConfig getAdvancedConfig() { return advancedConfig; }
    public SkillTools getSkillTools() { return skillTools; }
    public boolean isXPEventEnabled() { return xpEventEnabled; }
    public void setXPEventEnabled(boolean enabled) { xpEventEnabled = enabled; }
    public void toggleXpEventEnabled() { xpEventEnabled = !xpEventEnabled; }
}
