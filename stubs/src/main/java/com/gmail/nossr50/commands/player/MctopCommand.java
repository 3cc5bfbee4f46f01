// Stand-in for mcMMO's com.gmail.nossr50.commands.player.MctopCommand: /mctop [skill] [page] prints ten rows of a leaderboard.
package com.gmail.nossr50.commands.player;

import com.gmail.nossr50.datatypes.database.PlayerStat;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.Permissions;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.List;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MctopCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 2) return false;
        PrimarySkillType skill = null;
        int page = 1;
        if (args.length >= 1 && !isPage(args[0]) || args.length == 2) {
            skill = mcMMO.p.getSkillTools().matchSkill(args[0]);
            if (skill == null) return InspectCommand.refuse(sender, "Commands.Skill.Invalid");
            if (SkillTools.isChildSkill(skill)) return InspectCommand.refuse(sender, "Commands.ChildSkill");
            if (!Permissions.mctop(sender, skill)) return InspectCommand.refuse(sender, "mcMMO.NoPermission");
        }
        String last = args.length == 0 ? null : args[args.length - 1];
        // A negative page becomes page 1 in this stub, while mcMMO's /mctop uses its absolute
        // value.
        if (last != null && isPage(last)) page = Math.max(1, Integer.parseInt(last));
        else if (args.length == 2) return false;
        // This stub reads the board at once on the calling thread, while mcMMO's /mctop fetches it
        // in an asynchronous task.
        List<PlayerStat> rows = mcMMO.getDatabaseManager().readLeaderboard(skill, page, 10);
        sender.sendMessage(skill == null ? LocaleLoader.getString("Commands.PowerLevel.Leaderboard")
                : LocaleLoader.getString("Commands.Skill.Leaderboard", mcMMO.p.getSkillTools().getLocalizedSkillName(skill)));
        int place = (page - 1) * 10;
        for (PlayerStat row : rows) sender.sendMessage(String.format("%2d. \u00a7a%s\u00a7f - \u00a7f%s", ++place, row.playerName(), row.value()));
        sender.sendMessage(LocaleLoader.getString("Commands.mctop.Tip"));
        return true;
    }

    private static boolean isPage(String argument) { return argument.matches("-?\\d{1,9}"); }
}
