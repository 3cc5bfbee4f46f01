package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.text.Component

/**
 * An immutable block of body text, wrapped to [width] columns.
 */
data class Body(val text: Component, val width: Int)
