// Stand-in for mcMMO's com.gmail.nossr50.datatypes.treasure.ShakeTreasure.
package com.gmail.nossr50.datatypes.treasure;

import org.bukkit.inventory.ItemStack;

public class ShakeTreasure extends Treasure {
    public ShakeTreasure(ItemStack drop, int xp, double dropChance, int dropLevel) { super(drop, xp, dropChance, dropLevel); }
}
