/*
 * Lists the menu actions, each tied to a fixed command string.
 */
package de.jalbezo.mcmmogui.menu

/** A menu action and the command it runs. */
sealed interface Action {
    val command: String

    data object Abilities : Action { override val command = "mcability" }
    data object Notifications : Action { override val command = "mcnotify" }
    data object LevelUpSound : Action { override val command = "mclevelupsound" }
    /**
     * With true this runs "mmoxpbar reset", with false "mmoxpbar disable".
     */
    data class XpBars(val on: Boolean) : Action { override val command = "mmoxpbar ${if (on) "reset" else "disable"}" }
}
