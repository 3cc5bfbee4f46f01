// Stand-in for mcMMO's com.gmail.nossr50.datatypes.treasure.Treasure: an item that drops, its XP, chance and level.
package com.gmail.nossr50.datatypes.treasure;

import org.bukkit.inventory.ItemStack;

/**
 * Final here, unlike mcMMO's Treasure, whose values have setters.
 */
public abstract class Treasure {
    private final ItemStack drop;
    private final int xp;
    private final double dropChance;
    private final int dropLevel;

    public Treasure(ItemStack drop, int xp, double dropChance, int dropLevel) {
        this.drop = drop;
        this.xp = xp;
        this.dropChance = dropChance;
        this.dropLevel = dropLevel;
    }

    public ItemStack getDrop() { return drop; }
    public int getXp() { return xp; }
    public double getDropChance() { return dropChance; }
    public int getDropLevel() { return dropLevel; }
}
