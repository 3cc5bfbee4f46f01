package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.TextColor

/** One row of a treasure page. */
data class TreasureRow(
    val name: Component,
    val color: TextColor? = null,
    val rate: Double? = null,
    val items: List<TreasureItem>,
    val others: List<Component> = emptyList(),
    /** The header of a group, above its own rows. */
    val group: Component? = null,
)
