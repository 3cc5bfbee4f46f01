// Stand-in for the Bukkit API (org.bukkit.inventory.meta.ItemMeta), members the plug-in and the mcMMO stand-in call.
package org.bukkit.inventory.meta;

public interface ItemMeta {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
}
