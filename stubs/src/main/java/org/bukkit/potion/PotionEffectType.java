// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType): the effects of the potion types below, with their colours.
package org.bukkit.potion;

import org.bukkit.Color;

/**
 * Fifteen types, each carrying only a colour; Bukkit has many more, with keys and names.
 */
public abstract class PotionEffectType {
    public static final PotionEffectType SPEED = of(0x33EBFF), SLOWNESS = of(0x8BAFE0), INSTANT_HEALTH = of(0xF82423),
        INSTANT_DAMAGE = of(0xA9656A), REGENERATION = of(0xCD5CAB), STRENGTH = of(0xFFC700), NIGHT_VISION = of(0xC2FF66),
        FIRE_RESISTANCE = of(0xFF9900), WATER_BREATHING = of(0x98DAC0), JUMP_BOOST = of(0xFDFF84), POISON = of(0x87A363),
        INVISIBILITY = of(0xF6F6F6), WEAKNESS = of(0x484D48), LUCK = of(0x59C106), SLOW_FALLING = of(0xF3CFB9);

    private static PotionEffectType of(int rgb) {
        Color color = Color.fromRGB(rgb);
        return new PotionEffectType() {
            @Override public Color getColor() { return color; }
        };
    }

    public abstract Color getColor();
}
