// Stand-in for mcMMO's com.gmail.nossr50.datatypes.treasure.FishingTreasure: a catch; its chance comes from its rarity.
package com.gmail.nossr50.datatypes.treasure;

import org.bukkit.inventory.ItemStack;

public class FishingTreasure extends Treasure {
    public FishingTreasure(ItemStack drop, int xp) { super(drop, xp, 0, 0); }
}
