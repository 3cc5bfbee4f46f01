package de.jalbezo.mcmmogui.menu

/**
 * A pre-rendered chat report: a title and its lines.
 */
data class Ranks(val title: String, val lines: List<String>)
