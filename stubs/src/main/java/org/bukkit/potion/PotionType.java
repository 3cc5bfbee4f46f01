// Stand-in for the Bukkit API (org.bukkit.potion.PotionType): base potions with the effects they give.
package org.bukkit.potion;

import static org.bukkit.potion.PotionEffectType.*;

import java.util.List;

/**
 * Every type here gives at most one effect, and Bukkit types such as TURTLE_MASTER, which gives
 * two, are missing, so getPotionEffects never returns more than one element.
 */
public enum PotionType {
    WATER(null, 0, 0), MUNDANE(null, 0, 0), THICK(null, 0, 0), AWKWARD(null, 0, 0),
    NIGHT_VISION(PotionEffectType.NIGHT_VISION, 3600, 0), LONG_NIGHT_VISION(PotionEffectType.NIGHT_VISION, 9600, 0),
    INVISIBILITY(PotionEffectType.INVISIBILITY, 3600, 0), LONG_INVISIBILITY(PotionEffectType.INVISIBILITY, 9600, 0),
    LEAPING(JUMP_BOOST, 3600, 0), LONG_LEAPING(JUMP_BOOST, 9600, 0), STRONG_LEAPING(JUMP_BOOST, 1800, 1),
    FIRE_RESISTANCE(PotionEffectType.FIRE_RESISTANCE, 3600, 0), LONG_FIRE_RESISTANCE(PotionEffectType.FIRE_RESISTANCE, 9600, 0),
    SWIFTNESS(SPEED, 3600, 0), LONG_SWIFTNESS(SPEED, 9600, 0), STRONG_SWIFTNESS(SPEED, 1800, 1),
    SLOWNESS(PotionEffectType.SLOWNESS, 1800, 0), LONG_SLOWNESS(PotionEffectType.SLOWNESS, 4800, 0),
    WATER_BREATHING(PotionEffectType.WATER_BREATHING, 3600, 0), LONG_WATER_BREATHING(PotionEffectType.WATER_BREATHING, 9600, 0),
    HEALING(INSTANT_HEALTH, 1, 0), STRONG_HEALING(INSTANT_HEALTH, 1, 1), HARMING(INSTANT_DAMAGE, 1, 0), STRONG_HARMING(INSTANT_DAMAGE, 1, 1),
    POISON(PotionEffectType.POISON, 900, 0), LONG_POISON(PotionEffectType.POISON, 1800, 0), STRONG_POISON(PotionEffectType.POISON, 432, 1),
    REGENERATION(PotionEffectType.REGENERATION, 900, 0), LONG_REGENERATION(PotionEffectType.REGENERATION, 1800, 0),
    STRONG_REGENERATION(PotionEffectType.REGENERATION, 450, 1),
    STRENGTH(PotionEffectType.STRENGTH, 3600, 0), LONG_STRENGTH(PotionEffectType.STRENGTH, 9600, 0), STRONG_STRENGTH(PotionEffectType.STRENGTH, 1800, 1),
    WEAKNESS(PotionEffectType.WEAKNESS, 1800, 0), LONG_WEAKNESS(PotionEffectType.WEAKNESS, 4800, 0),
    LUCK(PotionEffectType.LUCK, 6000, 0), SLOW_FALLING(PotionEffectType.SLOW_FALLING, 1800, 0), LONG_SLOW_FALLING(PotionEffectType.SLOW_FALLING, 4800, 0);

    private final PotionEffectType effect;
    private final int duration, amplifier;

    PotionType(PotionEffectType effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public List<PotionEffect> getPotionEffects() { return effect == null ? List.of() : List.of(new PotionEffect(effect, duration, amplifier)); }
}
