/*
 * Plays one player session through StandIn: join, /skills, click 11 to reach Mining, click 3 to
 * return, then stop. It slices the output between echoed input lines and checks several things:
 * the overview header, the Mining button with its sprite, the Leaderboard button, both page
 * titles, and that nothing SEVERE was logged.
 */
package de.jalbezo.mcmmogui

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse

/** The stand-in server starts the plug-in after mcMMO; a player opens /skills, a skill page and goes back. */
class StartIT {
    @Test
    fun `a player opens the overview, a skill page and back`() {
        val out = StandIn.run("join alice\nalice /skills\nalice click 11\nalice click 3\nstop")
        assertContains(out, "[mcMMO-GUI] INFO Paper 1.21.11, mcMMO 2.3.000")
        val overview = out.substringAfter("> alice /skills\n").substringBefore("> alice click 11")
        assertContains(overview, "alice: +-- Skills --\nalice: | Power level 0\n")
        assertContains(overview, "alice: | [11] [sprite item/iron_pickaxe @items] Mining 0\nalice: |       Mining\n")
        assertContains(overview, "alice: | [21] [sprite item/oak_sign @items] Leaderboard »\n")
        assertContains(out.substringAfter("> alice click 11\n"), "alice: +-- [sprite item/iron_pickaxe @items] Mining --")
        assertContains(out.substringAfter("> alice click 3\n"), "alice: +-- Skills --")
        assertFalse("SEVERE" in out, out)
    }
}
