// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack), members the plug-in and the mcMMO stand-in call; metas come from the server's ItemFactory.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public boolean hasItemMeta() { return meta != null; }
    public ItemMeta getItemMeta() { return meta != null ? meta : Bukkit.getItemFactory().getItemMeta(type); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta;
        return true;
    }
}
