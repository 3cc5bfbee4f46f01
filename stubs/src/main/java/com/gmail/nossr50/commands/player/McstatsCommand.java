// Stand-in for mcMMO's com.gmail.nossr50.commands.player.McstatsCommand: /mcstats lists the player's own skills.
package com.gmail.nossr50.commands.player;

import com.gmail.nossr50.commands.McmmoCommand;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.util.commands.CommandUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class McstatsCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        McMMOPlayer mmoPlayer = McmmoCommand.mmoPlayer(sender);
        if (mmoPlayer == null) return true;
        if (args.length > 0) return false;
        sender.sendMessage(LocaleLoader.getString("Stats.Own.Stats"));
        CommandUtils.printSkills(sender, mmoPlayer.getProfile());
        return true;
    }
}
