package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.text.Component

/**
 * The one shape every page has: a title, a body and a grid of buttons.
 */
data class Screen(
    val title: Component,
    val body: List<Body>,
    val buttons: List<Button>,
    val columns: Int,
    val exit: Button?,

    /** Whether a click closes the screen. */
    val closeOnClick: Boolean = false,
    /** Whether this is the Bedrock form of the screen. */
    val bedrock: Boolean = false,
)
