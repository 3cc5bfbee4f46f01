// Stand-in for mcMMO's com.gmail.nossr50.commands.player.InspectCommand: /inspect <player> lists another player's skills.
package com.gmail.nossr50.commands.player;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.player.PlayerProfile;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.commands.CommandUtils;
import com.gmail.nossr50.util.player.UserManager;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InspectCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) return false;
        String name = CommandUtils.getMatchedPlayerName(args[0]);
        McMMOPlayer target = UserManager.getOfflinePlayer(name);
        boolean far = sender.hasPermission("mcmmo.commands.inspect.far");
        boolean hidden = target != null && sender instanceof Player viewer && !viewer.canSee(target.getPlayer())
                && !sender.hasPermission("mcmmo.commands.inspect.hidden");
        if (target == null || hidden) {
            if (!far) return refuse(sender, "Inspect.Offline");
            PlayerProfile profile = mcMMO.getDatabaseManager().loadPlayerProfile(name);
            if (!profile.isLoaded()) return refuse(sender, "Commands.DoesNotExist");
            sender.sendMessage(LocaleLoader.getString("Inspect.OfflineStats", profile.getPlayerName()));
            CommandUtils.printSkills(sender, profile);
            return true;
        }
        if (!far && sender instanceof Player viewer && tooFar(viewer, target.getPlayer(), mcMMO.p.getGeneralConfig().getInspectDistance()))
            return refuse(sender, "Inspect.TooFar");
        sender.sendMessage(LocaleLoader.getString("Inspect.Stats", target.getPlayer().getName()));
        CommandUtils.printSkills(sender, target.getProfile());
        return true;
    }

    static boolean tooFar(Player viewer, Player target, double distance) {
        // An inspect distance of 0 makes every viewer too far in this stub, while mcMMO's own
        // nearness check treats 0 as no limit.
        return viewer.getWorld() != target.getWorld() || viewer.getLocation().distanceSquared(target.getLocation()) >= distance * distance;
    }

    static boolean refuse(CommandSender sender, String key) {
        sender.sendMessage(LocaleLoader.getString(key));
        return true;
    }
}
