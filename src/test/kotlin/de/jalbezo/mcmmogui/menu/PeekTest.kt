/*
 * Drives Peek.decide with tables of Facts flags, checking which refusal wins when several apply
 * and whether a shown profile counts as live.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.menu.Peek.Decision.Refused
import de.jalbezo.mcmmogui.menu.Peek.Decision.Shown
import de.jalbezo.mcmmogui.menu.Peek.Refusal.DOES_NOT_EXIST
import de.jalbezo.mcmmogui.menu.Peek.Refusal.NO_PERMISSION
import de.jalbezo.mcmmogui.menu.Peek.Refusal.OFFLINE
import de.jalbezo.mcmmogui.menu.Peek.Refusal.TOO_FAR
import kotlin.test.Test
import kotlin.test.assertEquals

class PeekTest {
    /**
     * The defaults describe an online, seen player with inspect permission who is neither near nor
     * flagged far, which ends in TOO_FAR; each case flips only the flags it needs.
     */
    private fun d(inspect: Boolean = true, far: Boolean = false, hidden: Boolean = false, placeholder: Boolean = false,
                  online: Boolean = true, seen: Boolean = true, near: Boolean = false) =
        Peek.decide(Peek.Facts(inspect, far, hidden, placeholder, online, seen, near))

    @Test fun refused() {
        // Missing permission outranks a placeholder target, and the next case shows a placeholder
        // outranking the far flag.
        assertEquals(Refused(NO_PERMISSION), d(inspect = false, placeholder = true))
        assertEquals(Refused(DOES_NOT_EXIST), d(placeholder = true, far = true))
        assertEquals(Refused(OFFLINE), d(online = false))
        // an unseen player reads as offline, not as too far
        assertEquals(Refused(OFFLINE), d(seen = false))
        assertEquals(Refused(TOO_FAR), d())
        // Being hidden cancels the unseen-reads-as-offline rule, so this falls back to TOO_FAR.
        assertEquals(Refused(TOO_FAR), d(seen = false, hidden = true))
    }

    @Test fun shown() {
        assertEquals(Shown(live = false), d(online = false, far = true))
        // an unseen player shown through inspectFar reads as offline, not as online
        assertEquals(Shown(live = false), d(seen = false, far = true))
        assertEquals(Shown(live = true), d(seen = false, hidden = true, far = true))
        assertEquals(Shown(live = true), d(near = true))
    }
}
