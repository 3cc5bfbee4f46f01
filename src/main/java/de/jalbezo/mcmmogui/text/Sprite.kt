package de.jalbezo.mcmmogui.text

import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.`object`.ObjectContents

/** A single item or block texture from an atlas, rendered as a sprite in a text component. */
data class Sprite(val atlas: String, val path: String) {
    /** The sprite component; without [itemAtlas], the "items" atlas is swapped for "blocks". */
    fun component(itemAtlas: Boolean = true): Component {
        // Only "items" is swapped; any other atlas is passed through unchanged.
        val shown = if (!itemAtlas && atlas == Sprite.ITEMS) Sprite.BLOCKS else atlas
        // Atlas and path without a namespace resolve under the "minecraft" namespace.
        return Component.`object`(ObjectContents.sprite(Key.key(shown), Key.key(path)))
    }

    companion object {
        const val ITEMS = "items"
        const val BLOCKS = "blocks"
    }
}
