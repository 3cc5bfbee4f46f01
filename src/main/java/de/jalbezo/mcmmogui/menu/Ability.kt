package de.jalbezo.mcmmogui.menu

/**
 * One ability as the card shows it: how deep it is trained and what the next rank needs.
 */
data class Ability(
    val name: String,
    val description: String,
    val rank: Int,
    val maxRank: Int,
    val unlockLevel: Int,
    /** The level the next rank waits for, or null if there is none. */
    val nextLevel: Int?,
) {
    /**
     * Any rank other than zero counts as unlocked, whatever unlockLevel says.
     */
    val unlocked get() = rank != 0
}
