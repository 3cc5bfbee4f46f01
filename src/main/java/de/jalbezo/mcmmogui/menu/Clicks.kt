/*
 * Single-method interface that turns a Nav into the Key a click on it sends.
 */
package de.jalbezo.mcmmogui.menu

import net.kyori.adventure.key.Key

fun interface Clicks {
    fun key(nav: Nav): Key
}
