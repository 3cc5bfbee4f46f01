package de.jalbezo.mcmmogui

import de.jalbezo.mcmmogui.menu.Boards
import de.jalbezo.mcmmogui.menu.Nav
import java.util.Locale

/**
 * Decides whether a typed mcMMO command opens a menu page instead: /mcmmo and /mcstats without
 * arguments, /inspect with a player, /mctop, /mcrank and a skill's own command. Platform specifics
 * (the command's name, permissions, the player lookup, whether the menu is on) reach it as callbacks.
 */
object Redirect {
    data class Hit(val command: String, val nav: Nav)

    /**
     * Order matters: the command is resolved first, then its page, then permission, then the
     * player lookup, and menuOn comes last. Any step failing returns null.
     */
    fun forMessage(
        message: String,
        command: (String) -> String?,
        skills: Skills,
        mayRun: (String) -> Boolean,
        others: (String) -> String? = { it },
        menuOn: () -> Boolean,
    ): Hit? {
        if (!message.startsWith("/")) return null
        // Empty pieces are dropped, so "/mctop  mining" still yields exactly one argument.
        val parts = message.substring(1).split(' ').filterNot { it.isEmpty() }
        // ENGLISH keeps locale case rules from changing the label. A bare "/" has no first part
        // and returns null.
        val name = command(parts.firstOrNull()?.lowercase(Locale.ENGLISH) ?: return null) ?: return null
        val nav = target(name, parts.drop(1), skills) ?: return null
        // /inspect skips the permission check
        if (nav !is Nav.Player && !mayRun(name)) return null
        // a named player is looked up first; an unknown one gets no menu
        val named = (nav as? Nav.Ranks)?.name?.let { others(it) ?: return null }
        // The player is shown under the name others returned, not the name typed.
        val shown = if (named != null) Nav.Ranks(named) else nav
        return if (menuOn()) Hit(name, shown) else null
    }

    /** The page the command and its arguments open, or null when none fits. */
    fun target(command: String, args: List<String>, skills: Skills): Nav? {
        return when (command) {
            MCMMO -> if (args.isEmpty()) Nav.Overview else null
            MCSTATS -> if (args.isEmpty()) Nav.Overview else null
            INSPECT -> if (args.size == 1) Nav.Player(args[0], Nav.Overview) else null
            MCTOP -> when {
                args.isEmpty() -> Nav.Top(id = null, back = Nav.Overview)
                // A lone number is a page of the power-level board, so it is never tried as a
                // skill name.
                args.size == 1 && page(args[0]) != null -> Nav.Top(id = null, back = Nav.Overview, page = page(args[0]))
                // Beyond this point, only one skill name, optionally followed by a valid page, can
                // match.
                args.size != 1 && !(args.size == 2 && page(args[1]) != null) -> null
                else -> skills.match(args[0])?.takeUnless { skills.isChild(it) }
                    ?.let { Nav.Top(id = it, back = Nav.Overview, page = args.getOrNull(1)?.let { arg -> page(arg) } ?: 1) }
            }
            // /mcrank takes at most one player name
            MCRANK -> when (args.size) {
                0 -> Nav.Ranks(null)
                1 -> Nav.Ranks(args[0])
                else -> null
            }
            else -> {
                val skill = skills.ofCommand(command) ?: return null
                when {
                    args.isEmpty() -> Nav.Skill(skill)
                    // "/<skill> ? [page]" opens the skill's guide
                    args[0] == GUIDE && (args.size == 1 || args.size == 2 && page(args[1]) != null)
                        && skills.hasGuide(skill) -> Nav.Guide(skill)
                    else -> null
                }
            }
        }
    }

    /** The skill lookups the redirect needs from the platform. */
    interface Skills {
        /** The skill behind the label the user typed, or null. */
        fun ofCommand(command: String): String?

        /** The skill id the given name matches, or null. */
        fun match(name: String): String?

        /** Whether the skill is a child skill. */
        fun isChild(id: String): Boolean

        fun hasGuide(id: String): Boolean
    }

    /**
     * Sign is dropped and the result kept in 1..100000: "-3" gives 3, "0" gives 1, "250000" gives
     * 100000. Int.MIN_VALUE stays negative under abs and becomes 1. Non-numbers give null.
     */
    private fun page(arg: String): Int? = arg.toIntOrNull()?.let { kotlin.math.abs(it).coerceIn(1, Boards.MAX_PAGE) }

    const val MCTOP = "mctop"
    const val MCRANK = "mcrank"
    const val INSPECT = "inspect"
    const val MCMMO = "mcmmo"
    const val MCSTATS = "mcstats"
    private const val GUIDE = "?"
}
