// Stand-in for mcMMO's com.gmail.nossr50.datatypes.treasure.HylianTreasure.
package com.gmail.nossr50.datatypes.treasure;

import org.bukkit.inventory.ItemStack;

public class HylianTreasure extends Treasure {
    public HylianTreasure(ItemStack drop, int xp, double dropChance, int dropLevel) { super(drop, xp, dropChance, dropLevel); }
}
