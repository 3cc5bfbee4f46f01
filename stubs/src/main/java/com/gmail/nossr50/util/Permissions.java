// Stand-in for mcMMO's com.gmail.nossr50.util.Permissions: the permission nodes mcMMO checks.
package com.gmail.nossr50.util;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import java.util.Locale;
import org.bukkit.permissions.Permissible;

public final class Permissions {
    private Permissions() {}

    public static boolean isSubSkillEnabled(Permissible permissible, SubSkillType subSkillType) {
        return permissible == null || permissible.hasPermission(subSkillType.getPermissionNodeAddress());
    }

    public static boolean skillEnabled(Permissible permissible, PrimarySkillType skill) { return permissible.hasPermission("mcmmo.skills." + id(skill)); }
    public static boolean lucky(Permissible permissible, PrimarySkillType skill) { return permissible.hasPermission("mcmmo.perks.lucky." + id(skill)); }
    public static boolean xpPerk(Permissible permissible, String perk, PrimarySkillType skill) { return permissible.hasPermission("mcmmo.perks.xp." + perk + "." + id(skill)); }
    public static boolean mctop(Permissible permissible, PrimarySkillType skill) { return permissible.hasPermission("mcmmo.commands.mctop." + id(skill)); }

    private static String id(PrimarySkillType skill) { return skill.name().toLowerCase(Locale.ENGLISH); }
}
