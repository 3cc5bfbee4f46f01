package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component

/**
 * One revealed button with its label, optional tooltip, width, navigation and key.
 */
data class Button(
    val label: Component,
    val tooltip: Component?,
    val width: Int,
    val nav: Nav,
    val key: Key,
)
