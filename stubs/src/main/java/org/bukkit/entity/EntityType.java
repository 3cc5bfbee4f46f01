// Stand-in for the Bukkit API (org.bukkit.entity.EntityType): the mobs mcMMO's Shake names, with the member the plug-in calls.
package org.bukkit.entity;

import java.util.Locale;

public enum EntityType {
    BAT, BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, DROWNED, ENDERMAN, GHAST, GUARDIAN, HORSE, HUSK, IRON_GOLEM, MAGMA_CUBE,
    MOOSHROOM, PIG, PLAYER, SHEEP, SHULKER, SKELETON, SLIME, SNOW_GOLEM, SPIDER, SQUID, STRAY, WITCH, WITHER_SKELETON, ZOMBIE,
    ZOMBIFIED_PIGLIN;

    public String getTranslationKey() { return "entity.minecraft." + name().toLowerCase(Locale.ROOT); }
}
