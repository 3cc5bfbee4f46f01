// Stand-in for mcMMO's com.gmail.nossr50.commands.McmmoCommand: /mcmmo tells what mcMMO is and its version.
package com.gmail.nossr50.commands;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.player.UserManager;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class McmmoCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0) return false;
        for (String line : LocaleLoader.getString("mcMMO.Description").split(",")) sender.sendMessage(line);
        sender.sendMessage(LocaleLoader.getString("MOTD.Version", mcMMO.p.getDescription().getVersion()));
        return true;
    }

    /** The sender's McMMOPlayer; null, with mcMMO's message sent, for the console or a player not loaded yet. */
    public static McMMOPlayer mmoPlayer(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(LocaleLoader.getString("Commands.NoConsole"));
            return null;
        }
        McMMOPlayer mmoPlayer = UserManager.getPlayer(player);
        if (mmoPlayer == null) sender.sendMessage(LocaleLoader.getString("Profile.PendingLoad"));
        return mmoPlayer;
    }
}
