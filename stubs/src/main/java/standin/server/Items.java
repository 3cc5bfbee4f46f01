// The stand-in server's item metas (org.bukkit.inventory.meta): plain, potion and leather armour.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

/**
 * Metas here keep only a display name plus, for potions and leather armour, a base type, colour
 * and custom effects; Bukkit's other meta kinds are absent, and tipped arrows get a plain meta
 * rather than a PotionMeta.
 */
final class Items {
    private Items() {}

    static ItemMeta meta(Material material) {
        if (material == Material.AIR) return null;
        if (material.name().endsWith("POTION")) return new Potion();
        if (material.name().startsWith("LEATHER_")) return new Leather();
        return new Meta();
    }

    static class Meta implements ItemMeta {
        private String displayName;

        @Override public boolean hasDisplayName() { return displayName != null; }
        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String name) { displayName = name; }
    }

    static final class Potion extends Meta implements PotionMeta {
        private PotionType base;
        private Color color;
        private final List<PotionEffect> effects = new ArrayList<>();

        @Override public PotionType getBasePotionType() { return base; }
        @Override public void setBasePotionType(PotionType type) { base = type; }
        @Override public boolean hasColor() { return color != null; }
        @Override public Color getColor() { return color; }
        @Override public void setColor(Color value) { color = value; }
        @Override public List<PotionEffect> getCustomEffects() { return List.copyOf(effects); }

        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            boolean present = effects.removeIf(e -> overwrite && e.getType() == effect.getType());
            return (present || effects.stream().noneMatch(e -> e.getType() == effect.getType())) && effects.add(effect);
        }
    }

    static final class Leather extends Meta implements LeatherArmorMeta {
        private Color color = Color.fromRGB(0xA06540);

        @Override public Color getColor() { return color; }
        @Override public void setColor(Color value) { color = value == null ? Color.fromRGB(0xA06540) : value; }
    }
}
