// Stand-in for mcMMO's com.gmail.nossr50.config.GeneralConfig: config.yml's general settings (locale, caps, cooldowns, anvils, inspect).
package com.gmail.nossr50.config;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SuperAbilityType;
import java.util.Locale;
import org.bukkit.Material;

public class GeneralConfig extends BukkitConfig {
    public GeneralConfig() { super("config.yml"); }

    public String getLocale() { return config.getString("General.Locale", "en_US"); }
    public int getStartingLevel() { return config.getInt("Skills.General.StartingLevel", 0); }

    /** A cap of 0 or less means none. */
    public int getLevelCap(PrimarySkillType skill) {
        int cap = config.getInt("Skills." + capitalized(skill) + ".Level_Cap", 0);
        return cap <= 0 ? Integer.MAX_VALUE : cap;
    }

    public int getCooldown(SuperAbilityType ability) { return config.getInt("Abilities.Cooldowns." + ability, 0); }
    public int getMaxLength(SuperAbilityType ability) { return config.getInt("Abilities.Max_Seconds." + ability, 0); }
    public boolean getAbilitiesOnlyActivateWhenSneaking() { return config.getBoolean("Abilities.Activation.Only_Activate_When_Sneaking", false); }
    public double getInspectDistance() { return config.getDouble("Commands.inspect.Max_Distance", 30); }
    public Material getRepairAnvilMaterial() { return Material.matchMaterial(config.getString("Skills.Repair.Anvil_Material", "IRON_BLOCK")); }
    public Material getSalvageAnvilMaterial() { return Material.matchMaterial(config.getString("Skills.Salvage.Anvil_Material", "GOLD_BLOCK")); }

    static String capitalized(PrimarySkillType skill) {
        return skill.name().charAt(0) + skill.name().substring(1).toLowerCase(Locale.ENGLISH);
    }
}
