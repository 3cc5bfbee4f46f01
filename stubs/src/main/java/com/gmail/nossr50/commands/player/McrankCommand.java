// Stand-in for mcMMO's com.gmail.nossr50.commands.player.McrankCommand: /mcrank [player] lists the places on every board.
package com.gmail.nossr50.commands.player;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.commands.CommandUtils;
import com.gmail.nossr50.util.player.UserManager;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class McrankCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 1) return false;
        String name;
        if (args.length == 0) {
            // From the console with no name this stub returns false for the usage text, while
            // mcMMO's /mcrank sends its no-console message.
            if (!(sender instanceof Player player)) return false;
            name = player.getName();
        } else {
            if (!sender.hasPermission("mcmmo.commands.mcrank.others")) return InspectCommand.refuse(sender, "mcMMO.NoPermission");
            name = CommandUtils.getMatchedPlayerName(args[0]);
            McMMOPlayer target = UserManager.getOfflinePlayer(name);
            if (target == null && !mcMMO.getDatabaseManager().loadPlayerProfile(name).isLoaded()) return InspectCommand.refuse(sender, "Commands.DoesNotExist");
            if (target != null && sender instanceof Player viewer && !sender.hasPermission("mcmmo.commands.mcrank.others.far")
                    && InspectCommand.tooFar(viewer, target.getPlayer(), mcMMO.p.getGeneralConfig().getInspectDistance()))
                return InspectCommand.refuse(sender, "Inspect.TooFar");
        }
        // This stub reads the ranks at once on the calling thread, while mcMMO's /mcrank reads
        // them in an asynchronous task.
        Map<PrimarySkillType, Integer> places = mcMMO.getDatabaseManager().readRank(name);
        sender.sendMessage(LocaleLoader.getString("Commands.mcrank.Heading"));
        sender.sendMessage(LocaleLoader.getString("Commands.mcrank.Player", name));
        for (PrimarySkillType skill : SkillTools.NON_CHILD_SKILLS) {
            Integer place = places.get(skill);
            sender.sendMessage(LocaleLoader.getString("Commands.mcrank.Skill", mcMMO.p.getSkillTools().getLocalizedSkillName(skill),
                    place == null ? LocaleLoader.getString("Commands.mcrank.Unranked") : place));
        }
        Integer power = places.get(null);
        sender.sendMessage(LocaleLoader.getString("Commands.mcrank.Overall", power == null ? LocaleLoader.getString("Commands.mcrank.Unranked") : power));
        return true;
    }
}
