/*
 * Works out a potion item's tint and translation key. color either passes a custom value through
 * or takes a weighted average of each colour channel over the visible effects. translationKey uses
 * baseName so that long and strong variants share one key.
 */
package de.jalbezo.mcmmogui.menu

/**
 * Colour and translation-key helpers for potion-like items.
 */
object Potions {

    /** Item types that carry potion contents. */
    val ITEMS = setOf("potion", "splash_potion", "lingering_potion", "tipped_arrow")

    /** Tint for a potion carrying no visible effects. */
    const val BASE_COLOR = 0x385DC6

    /**
     * Flattens a list of effects into one colour: each visible effect weighted
     * by its amplifier plus one, averaged. An explicit custom colour wins
     * outright and is reduced to its RGB part.
     */
    fun color(custom: Int?, effects: List<Effect>): Int {
        // Masking drops the top byte, so a custom ARGB value comes back as plain RGB.
        if (custom != null) return custom and 0xFFFFFF

        var r = 0
        var g = 0
        var b = 0
        var weight = 0
        for (effect in effects) {
            if (effect.visible) {
                // Adding one to the amplifier means amplifier zero still counts; for example, red
                // 0xFF0000 at amplifier 0 and blue 0x0000FF at amplifier 1 average to 0x5500AA.
                val w = effect.amplifier + 1
                r += ((effect.rgb shr 16) and 0xFF) * w
                g += ((effect.rgb shr 8) and 0xFF) * w
                b += (effect.rgb and 0xFF) * w
                weight += w
            }
        }
        // An empty list, or one with only hidden effects, gets the base tint and avoids a division
        // by zero.
        if (weight == 0) return BASE_COLOR
        return ((r / weight) shl 16) or ((g / weight) shl 8) or (b / weight)
    }

    /** Builds `<itemKey>.effect.<base name>`, or `.effect.empty` without a potion. */
    fun translationKey(itemKey: String, potion: String?): String {
        val base = potion?.let(::baseName) ?: "empty"
        return "$itemKey.effect.$base"
    }

    /** Strips the "long_" and then the "strong_" variant prefix. */
    fun baseName(potion: String): String =
        potion.removePrefix("long_").removePrefix("strong_")

    /** One effect: its colour, amplifier and visibility. */
    data class Effect(
        val rgb: Int,
        val amplifier: Int,
        val visible: Boolean = true,
    )
}
