// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.SkillCommand: /<skill> prints the skill's level and stat lines, /<skill> ? [page] its guide.
package com.gmail.nossr50.commands.skills;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.datatypes.skills.SuperAbilityType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.Permissions;
import com.gmail.nossr50.util.player.UserManager;
import com.gmail.nossr50.util.random.ProbabilityUtil;
import com.gmail.nossr50.util.skills.PerksUtils;
import com.gmail.nossr50.util.skills.RankUtils;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class SkillCommand implements CommandExecutor {
    private static final String ENDURANCE = "Perks.ActivationTime.Bonus", LUCKY = "Perks.Lucky.Bonus";
    protected final PrimarySkillType skill;
    protected final String skillName;
    protected McMMOPlayer mmoPlayer;
    /** The sub-skills with a stat line, in the order shown. */
    private final List<SubSkillType> statSubSkills;
    private final List<SubSkillType> usable = new ArrayList<>();
    /** A stat's values: its perk's bonus key, the value and the value with that perk; or a rank and the number of ranks. */
    private final Map<SubSkillType, Object[]> values = new LinkedHashMap<>();

    protected SkillCommand(PrimarySkillType skill, SubSkillType... statSubSkills) {
        this.skill = skill;
        this.skillName = skill.name().charAt(0) + skill.name().substring(1).toLowerCase(Locale.ENGLISH);
        this.statSubSkills = List.of(statSubSkills);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(LocaleLoader.getString("Commands.NoConsole"));
            return true;
        }
        mmoPlayer = UserManager.getPlayer(player);
        if (mmoPlayer == null) {
            player.sendMessage(LocaleLoader.getString("Profile.PendingLoad"));
            return true;
        }
        if (args.length > 0 && args[0].equals("?")) return guide(player, label, args);
        if (args.length > 0) return false;
        float level = mmoPlayer.getSkillLevel(skill);
        String name = LocaleLoader.getString("Overhaul.Name." + skillName);
        player.sendMessage(LocaleLoader.getString("Skills.Overhaul.Header", name));
        if (SkillTools.isChildSkill(skill)) {
            player.sendMessage(LocaleLoader.getString("Commands.XPGain.Overhaul", LocaleLoader.getString("Commands.XPGain.Child")));
            player.sendMessage(LocaleLoader.getString("Effects.Child.Overhaul", (int) level));
        } else {
            player.sendMessage(LocaleLoader.getString("Commands.XPGain.Overhaul", LocaleLoader.getString("Commands.XPGain." + skillName)));
            player.sendMessage(LocaleLoader.getString("Effects.Level.Overhaul", (int) level, mmoPlayer.getSkillXpLevel(skill), mmoPlayer.getXpToLevel(skill)));
        }
        permissionsCheck(player);
        dataCalculations(player, level);
        List<String> stats = statsDisplay(player, level, PerksUtils.handleActivationPerks(player, 0, 0) > 0, Permissions.lucky(player, skill));
        if (!stats.isEmpty()) player.sendMessage(LocaleLoader.getString("Skills.Overhaul.Header", LocaleLoader.getString("Commands.Stats.Self.Overhaul")));
        stats.forEach(player::sendMessage);
        player.sendMessage(LocaleLoader.getString("Guides.Available", name, label));
        return true;
    }

    /** Notes which stat sub-skills the player may use and has unlocked. */
    protected void permissionsCheck(Player player) {
        usable.clear();
        for (SubSkillType sub : statSubSkills)
            if (Permissions.isSubSkillEnabled(player, sub) && RankUtils.getRank(mmoPlayer, sub) != 0) usable.add(sub);
    }

    protected void dataCalculations(Player player, float skillValue) {
        values.clear();
        SuperAbilityType ability = mcMMO.p.getSkillTools().getSuperAbility(skill);
        for (SubSkillType sub : usable) {
            if (ability != null && sub == ability.getSubSkillTypeDefinition()) {
                int max = ability.getMaxLength();
                // This stub divides the full level, while mcMMO first limits the level by the
                // configured ability length cap.
                int length = 2 + (int) (skillValue / mcMMO.p.getAdvancedConfig().getAbilityLength());
                if (max != 0) length = Math.min(length, max);
                values.put(sub, new Object[] {ENDURANCE, length + "s", PerksUtils.handleActivationPerks(player, length, max) + "s"});
            } else if (mcMMO.p.getAdvancedConfig().hasProbability(sub)) {
                values.put(sub, new Object[] {LUCKY, percent(ProbabilityUtil.chanceOfSuccessPercentage(skillValue, sub, false)),
                        percent(ProbabilityUtil.chanceOfSuccessPercentage(skillValue, sub, true))});
            } else {
                values.put(sub, new Object[] {RankUtils.getRank(mmoPlayer, sub), sub.getNumRanks()});
            }
        }
    }

    protected List<String> statsDisplay(Player player, float skillValue, boolean hasEndurance, boolean isLucky) {
        List<String> lines = new ArrayList<>();
        values.forEach((sub, value) -> {
            if (value[0] instanceof Integer) {
                lines.add(LocaleLoader.getString(sub.getLocaleKeyRoot() + ".Stat", value));
            } else {
                boolean bonus = value[0] == ENDURANCE ? hasEndurance : isLucky;
                lines.add(LocaleLoader.getString("Ability.Generic.Template", sub.getLocaleStatDescription(), value[1])
                        + (bonus ? LocaleLoader.getString((String) value[0], value[2]) : ""));
            }
        });
        return lines;
    }

    protected static String percent(double chance) { return String.format(Locale.US, "%.2f%%", chance); }

    /** Page [page] (from 1) of the guide sections Guides.<Skill>.Section.0, 1, ... */
    private boolean guide(Player player, String label, String[] args) {
        List<String> sections = new ArrayList<>();
        // Each page here is one whole section, while mcMMO joins the lines of all sections and
        // pages them eight lines at a time.
        for (String section; !(section = LocaleLoader.getString("Guides." + skillName + ".Section." + sections.size())).startsWith("!"); ) sections.add(section);
        if (args.length > 2) {
            player.sendMessage(LocaleLoader.getString("Guides.Usage", label));
            return true;
        }
        int page;
        try {
            page = args.length == 2 ? Integer.parseInt(args[1]) : 1;
        } catch (NumberFormatException e) {
            player.sendMessage(LocaleLoader.getString("Guides.Page.Invalid"));
            return true;
        }
        if (page < 1 || page > sections.size()) {
            player.sendMessage(LocaleLoader.getString("Guides.Page.OutOfRange", sections.size()));
            return true;
        }
        player.sendMessage(LocaleLoader.getString("Guides.Header", LocaleLoader.getString("Overhaul.Name." + skillName)));
        for (String line : sections.get(page - 1).split("\n")) player.sendMessage(line);
        return true;
    }
}
