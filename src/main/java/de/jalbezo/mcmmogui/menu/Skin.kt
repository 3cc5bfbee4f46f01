package de.jalbezo.mcmmogui.menu

/**
 * A player's skin texture value with its optional signature.
 */
data class Skin(val value: String, val signature: String?)
