package de.jalbezo.mcmmogui.menu

/**
 * Display names of the perks, with English defaults.
 */
data class PerkNames(
    val xp: String = "Experience",
    val lucky: String = "Luck",
    val cooldowns: String = "Fast Recovery",
    val activation: String = "Endurance",
)
