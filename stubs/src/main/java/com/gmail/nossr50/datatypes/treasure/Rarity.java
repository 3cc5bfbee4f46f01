// Stand-in for mcMMO's com.gmail.nossr50.datatypes.treasure.Rarity: the rarities of fishing treasures.
package com.gmail.nossr50.datatypes.treasure;

public enum Rarity {
    MYTHIC, LEGENDARY, EPIC, RARE, UNCOMMON, COMMON;

    public static Rarity getRarity(String string) {
        try {
            return valueOf(string.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return COMMON;
        }
    }
}
