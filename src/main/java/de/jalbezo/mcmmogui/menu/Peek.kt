package de.jalbezo.mcmmogui.menu

/**
 * Whether you're allowed to open another player's window at all.
 */
object Peek {

    /** Everything about the target and the viewer this decision can depend on. */
    data class Facts(
        /** Whether the main inspect permission is held. */
        val inspect: Boolean,

        /** Bypasses both the offline and the distance refusal. */
        val inspectFar: Boolean,

        /** Allows inspecting a player who is not seen. */
        val inspectHidden: Boolean,

        /** The target is only a placeholder, not a real player. */
        val placeholder: Boolean,

        /** Whether the target is online. */
        val online: Boolean,

        /** Whether the viewer can see the target. */
        val seen: Boolean = true,

        /** Whether the target is close enough. */
        val near: Boolean = false,
    )

    /** The order of the checks matters: the first one that applies gives the answer. */
    fun decide(f: Facts): Decision = when {
        /**
         * Checked before the placeholder test, so a viewer without permission learns nothing about
         * the target.
         */
        !f.inspect          -> Decision.Refused(Refusal.NO_PERMISSION)
        f.placeholder       -> Decision.Refused(Refusal.DOES_NOT_EXIST)

        // Offline players have no distance, so only inspectFar can let them be shown.
        !f.online           -> if (f.inspectFar) Decision.Shown(live = false) else Decision.Refused(Refusal.OFFLINE)

        // A hidden player is reported as offline; the distance check only applies to visible ones.
        else -> {
            // An unseen target counts as hidden unless inspectHidden is held. Example: seen=false,
            // inspectHidden=true gives hidden=false.
            val hidden = !f.seen && !f.inspectHidden
            // A visible target that is not near is refused as TOO_FAR unless inspectFar is held.
            // Since near defaults to false, omitting it refuses such a target. A hidden target shown
            // through inspectFar is shown as offline.
            if (hidden && !f.inspectFar) Decision.Refused(Refusal.OFFLINE)
            else if (!hidden && !f.near && !f.inspectFar) Decision.Refused(Refusal.TOO_FAR)
            else Decision.Shown(live = !hidden)
        }
    }
    sealed interface Decision {
        /** `live` is `true` for an online target and `false` for an offline one. */
        data class Shown(val live: Boolean) : Decision

        /** Refused, with the reason. */
        data class Refused(val why: Refusal) : Decision
    }

    /** Why a peek was refused. */
    enum class Refusal { NO_PERMISSION, DOES_NOT_EXIST, OFFLINE, TOO_FAR }
}
