// Stand-in for mcMMO's com.gmail.nossr50.util.commands.CommandUtils: player name matching and the skill listing of the stat commands.
package com.gmail.nossr50.util.commands;

import com.gmail.nossr50.datatypes.player.PlayerProfile;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.List;
import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CommandUtils {
    public static final List<String> RESET_OPTIONS = List.of("clear", "reset");

    private CommandUtils() {}

    /** The online player whose name is or uniquely starts with [partialName]; else the name as typed. */
    public static String getMatchedPlayerName(String partialName) {
        // Only online names count here; mcMMO may match offline players if config.yml says so,
        // else uses Bukkit's getPlayer, which picks the closest prefix match.
        List<String> names = Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        for (String name : names) if (name.equalsIgnoreCase(partialName)) return name;
        List<String> starting = names.stream().filter(it -> it.toLowerCase(Locale.ENGLISH).startsWith(partialName.toLowerCase(Locale.ENGLISH))).toList();
        return starting.size() == 1 ? starting.get(0) : partialName;
    }

    public static boolean shouldEnableToggle(String arg) { return arg.equalsIgnoreCase("on") || arg.equalsIgnoreCase("true") || arg.equalsIgnoreCase("enabled"); }
    public static boolean shouldDisableToggle(String arg) { return arg.equalsIgnoreCase("off") || arg.equalsIgnoreCase("false") || arg.equalsIgnoreCase("disabled"); }

    /** One line a skill ("Skills.Stats"/"Skills.ChildStats") and the power level. */
    public static void printSkills(CommandSender display, PlayerProfile profile) {
        // One flat list here, while mcMMO prints gathering, combat and misc skills under their own
        // headers.
        for (PrimarySkillType skill : PrimarySkillType.values()) {
            String name = LocaleLoader.getString("Overhaul.Name." + skill.name().charAt(0) + skill.name().substring(1).toLowerCase(Locale.ENGLISH));
            display.sendMessage(SkillTools.isChildSkill(skill)
                    ? LocaleLoader.getString("Skills.ChildStats", name + ": ", profile.getSkillLevel(skill))
                    : LocaleLoader.getString("Skills.Stats", name + ": ", profile.getSkillLevel(skill), profile.getSkillXpLevel(skill), profile.getXpToLevel(skill)));
        }
        display.sendMessage(LocaleLoader.getString("Commands.PowerLevel", profile.getPowerLevel()));
    }
}
