/*
 * Pairs each setting with its key and reads its value from Switches.
 */
package de.jalbezo.mcmmogui.menu

/** A toggleable player setting and its key. */
enum class Setting(val key: String) {
    ABILITIES("super-abilities"),
    NOTIFICATIONS("skill-messages"),
    SOUND("level-up-sound"),
    XP_BARS("xp-bars"),
    ;

    /**
     * The when covers every constant, so a new constant needs a branch here.
     */
    fun of(switches: Switches): Boolean? = when (this) {
        ABILITIES -> switches.abilities
        NOTIFICATIONS -> switches.notifications
        SOUND -> switches.sound
        XP_BARS -> switches.xpBars
    }
}
