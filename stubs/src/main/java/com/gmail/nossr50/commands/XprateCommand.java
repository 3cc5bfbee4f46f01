// Stand-in for mcMMO's com.gmail.nossr50.commands.XprateCommand: /xprate [skill] <rate> [true|false] sets the XP rate (an event when true), /xprate reset ends it.
package com.gmail.nossr50.commands;

import com.gmail.nossr50.config.experience.ExperienceConfig;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.commands.CommandUtils;
import com.gmail.nossr50.util.skills.SkillTools;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class XprateCommand implements CommandExecutor {
    private final double ORIGINAL_XP_RATE = ExperienceConfig.getInstance().getExperienceGainsGlobalMultiplier();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ExperienceConfig config = ExperienceConfig.getInstance();
        if (args.length == 0) return false;
        if (args.length == 1 && CommandUtils.RESET_OPTIONS.contains(args[0].toLowerCase(Locale.ENGLISH))) {
            if (mcMMO.p.isXPEventEnabled()) {
                broadcast(LocaleLoader.getString("Commands.Event.Stop"));
                broadcast(LocaleLoader.getString("Commands.Event.Stop.Subtitle"));
                mcMMO.p.toggleXpEventEnabled();
            }
            config.setExperienceGainsGlobalMultiplier(ORIGINAL_XP_RATE);
            config.clearExperienceGainsSkillMultipliers();
            return true;
        }
        boolean global = isRate(args[0]);
        PrimarySkillType skill = global ? null : mcMMO.p.getSkillTools().matchSkill(args[0]);
        int rateAt = global ? 0 : 1;
        if (args.length > rateAt + 2 || args.length <= rateAt) return false;
        if (!global && (skill == null || SkillTools.isChildSkill(skill))) {
            sender.sendMessage(LocaleLoader.getString("Commands.Skill.Invalid"));
            return true;
        }
        boolean event = args.length == rateAt + 1 || CommandUtils.shouldEnableToggle(args[rateAt + 1]);
        if (args.length == rateAt + 2 && !event && !CommandUtils.shouldDisableToggle(args[rateAt + 1])) return false;
        // Decimal rates pass in this stub, while mcMMO's /xprate reads the rate as a whole number.
        if (!isRate(args[rateAt]) || Double.parseDouble(args[rateAt]) < ORIGINAL_XP_RATE) {
            sender.sendMessage(LocaleLoader.getString("Commands.xprate.tooLow", args[rateAt], format(ORIGINAL_XP_RATE)));
            return true;
        }
        double rate = Double.parseDouble(args[rateAt]);
        if (global) {
            mcMMO.p.setXPEventEnabled(event);
            config.setExperienceGainsGlobalMultiplier(rate);
            for (PrimarySkillType covered : List.copyOf(config.getExperienceGainsSkillMultiplierOverrides().keySet()))
                if (config.getExperienceGainsSkillMultiplierOverrides().get(covered) <= rate) config.clearExperienceGainsSkillMultiplier(covered);
        } else {
            if (event) mcMMO.p.setXPEventEnabled(true);
            config.setExperienceGainsSkillMultiplier(skill, rate);
        }
        if (event) broadcast(LocaleLoader.getString("Commands.Event.Start"));
        broadcast(global ? LocaleLoader.getString("Commands.Event.XP", format(rate)) : LocaleLoader.getString("Commands.Event.XP.Skill", name(skill), format(rate)));
        return true;
    }

    private static boolean isRate(String argument) {
        try {
            double rate = Double.parseDouble(argument);
            return rate > 0 && Double.isFinite(rate);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String name(PrimarySkillType skill) { return LocaleLoader.getString("Overhaul.Name." + skill.name().charAt(0) + skill.name().substring(1).toLowerCase(Locale.ENGLISH)); }
    private static String format(double rate) { return new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(rate); }

    private static void broadcast(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) player.sendMessage(message);
        Bukkit.getConsoleSender().sendMessage(message);
    }
}
