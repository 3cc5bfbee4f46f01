/*
 * Describes menu destinations as immutable values, so a click can carry both its target and its
 * way back. Most screens hold a back Nav, which forms a chain ending at a destination that has
 * none. Run pairs an action with the destination that follows it.
 */
package de.jalbezo.mcmmogui.menu

/**
 * Where a click goes.
 */
sealed interface Nav {
    /** Root menu. */
    data object Overview : Nav

    /** A skill menu; [of] is the player it is shown for, if any. */
    data class Skill(val id: String, val of: Player? = null) : Nav

    /** A skill's guide; returns to [back], by default the skill's own menu. */
    data class Guide(val id: String, val back: Nav = Skill(id)) : Nav

    /** A leaderboard for skill [id] (or overall when null) at [page]. */
    data class Top(val id: String?, val back: Nav, val page: Int? = null, val mark: String? = null) : Nav

    /** A player's sheet. */
    data class Player(val name: String, val back: Nav) : Nav

    /** The rank view, optionally for the player [name]. */
    data class Ranks(val name: String?) : Nav

    /** Close the menu. */
    data object Close : Nav

    /**
     * Has no fields, so every reference is equal and it names no target of its own.
     */
    data object Again : Nav

    /** A treasure page; [kind] picks which list is showing. */
    data class Treasures(val kind: TreasureKind, val back: Nav) : Nav

    /** A treasure row's detail sheet. */
    data class TreasureRow(val of: Treasures, val row: Int) : Nav

    /** The preferences menu. */
    data class Preferences(val back: Nav) : Nav

    /** Run [action], then go to [then]. */
    data class Run(val action: Action, val then: Nav) : Nav
}
