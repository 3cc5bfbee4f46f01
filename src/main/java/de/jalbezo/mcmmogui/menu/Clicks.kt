package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.key.Key

interface Clicks {
    /**
     * Gives the key a clickable element carries for this navigation target.
     */
    fun key(nav: Nav): Key
}
