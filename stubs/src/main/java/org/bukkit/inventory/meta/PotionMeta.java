// Stand-in for the Bukkit API (org.bukkit.inventory.meta.PotionMeta), members the plug-in and the mcMMO stand-in call.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public interface PotionMeta extends ItemMeta {
    PotionType getBasePotionType();
    void setBasePotionType(PotionType type);
    boolean hasColor();
    Color getColor();
    void setColor(Color color);
    List<PotionEffect> getCustomEffects();
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);
}
