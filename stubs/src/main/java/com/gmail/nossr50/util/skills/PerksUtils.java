// Stand-in for mcMMO's com.gmail.nossr50.util.skills.PerksUtils: XP, cooldown, activation-time and lucky perks from permissions.
package com.gmail.nossr50.util.skills;

import com.gmail.nossr50.config.experience.ExperienceConfig;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.util.Permissions;
import org.bukkit.entity.Player;

public final class PerksUtils {
    /** The XP perks, strongest first, with their multipliers; customboost reads experience.yml. */
    private static final String[] XP_PERKS = {"quadruple", "triple", "150percentboost", "double", "50percentboost", "25percentboost", "10percentboost"};
    private static final double[] XP_MULTIPLIERS = {4, 3, 2.5, 2, 1.5, 1.25, 1.1};

    private PerksUtils() {}

    public static int handleCooldownPerks(Player player, int cooldown) {
        if (player.hasPermission("mcmmo.perks.cooldowns.halved")) return (int) (cooldown * 0.5);
        if (player.hasPermission("mcmmo.perks.cooldowns.thirded")) return (int) (cooldown * (2.0 / 3.0));
        if (player.hasPermission("mcmmo.perks.cooldowns.quartered")) return (int) (cooldown * 0.75);
        return cooldown;
    }

    public static int handleActivationPerks(Player player, int ticks, int maxTicks) {
        if (maxTicks != 0) ticks = Math.min(ticks, maxTicks);
        if (player.hasPermission("mcmmo.perks.activationtime.twelveseconds")) return ticks + 12;
        if (player.hasPermission("mcmmo.perks.activationtime.eightseconds")) return ticks + 8;
        if (player.hasPermission("mcmmo.perks.activationtime.fourseconds")) return ticks + 4;
        return ticks;
    }

    public static double getXpPerkMultiplier(Player player, PrimarySkillType skill) {
        if (Permissions.xpPerk(player, "customboost", skill)) return ExperienceConfig.getInstance().getCustomXpPerkBoost();
        for (int i = 0; i < XP_PERKS.length; i++) if (Permissions.xpPerk(player, XP_PERKS[i], skill)) return XP_MULTIPLIERS[i];
        return 1.0;
    }

    public static float handleXpPerks(Player player, float xp, PrimarySkillType skill) { return (float) (xp * getXpPerkMultiplier(player, skill)); }
}
