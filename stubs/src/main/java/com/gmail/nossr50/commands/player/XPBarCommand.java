// Stand-in for mcMMO's com.gmail.nossr50.commands.player.XPBarCommand: /mmoxpbar reset|disable shows or hides every XP bar.
package com.gmail.nossr50.commands.player;

import com.gmail.nossr50.commands.McmmoCommand;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.util.experience.ExperienceBarManager;
import com.gmail.nossr50.util.experience.ExperienceBarManager.XPBarSettingTarget;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.Locale;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class XPBarCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        McMMOPlayer mmoPlayer = McmmoCommand.mmoPlayer(sender);
        if (mmoPlayer == null) return true;
        ExperienceBarManager bars = mmoPlayer.getExperienceBarManager();
        String action = args.length == 0 ? "" : args[0].toLowerCase(Locale.ENGLISH);
        if (args.length == 1 && action.equals("reset")) {
            bars.xpBarSettingToggle(XPBarSettingTarget.RESET, null);
            sender.sendMessage(LocaleLoader.getString("Commands.XPBar.Reset"));
        } else if (args.length == 1 && action.equals("disable")) {
            SkillTools.NON_CHILD_SKILLS.forEach(skill -> bars.xpBarSettingToggle(XPBarSettingTarget.HIDE, skill));
            sender.sendMessage(LocaleLoader.getString("Commands.XPBar.DisableAll"));
        } else {
            sender.sendMessage(LocaleLoader.getString("Commands.XPBar.Usage"));
        }
        return true;
    }
}
