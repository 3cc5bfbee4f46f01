package de.jalbezo.mcmmogui.menu

/** Toggle states; `null` leaves a toggle unset. */
data class Switches(
    val abilities: Boolean? = null,
    val notifications: Boolean? = null,
    val sound: Boolean? = null,
    val xpBars: Boolean? = null,
    val sneakOnly: Boolean = false,
    val reminder: Boolean = false
) {
    /** True when at least one of the four nullable toggles is set. */
    val any: Boolean get() = listOfNotNull(abilities, notifications, sound, xpBars).isNotEmpty()
}
