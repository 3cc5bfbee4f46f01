/*
 * Plays player scripts through StandIn with mcMMO present and reads the menus as printed. It
 * covers XP rate events and perks on the overview and the Mining page, and a notification switch
 * kept across a rejoin and a restart. It also covers each treasure page at the player's rank or
 * level. after() cuts out the text one input line produced.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.StandIn
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse

/** Boosts, switches and treasures read from the mcMMO stand-in, as a player sees them. */
class McmmoExtrasIT {
    /** What the script line [line] showed, up to the next input line. */
    private fun String.after(line: String) = substringAfter("> $line\n").substringBefore("\n> ")

    @Test
    fun `an xprate event and the perks show on the overview and the skill page, and go with the reset`() {
        // StandIn.run trims the indent, so these indented lines arrive flush.
        val out = StandIn.run("""
            join Steve
            perm Steve mcmmo.perks.xp.double.mining true
            perm Steve mcmmo.perks.cooldowns.halved true
            console xprate 3 true
            Steve /skills
            Steve /skills mining
            console xprate reset
            Steve /skills
        """)
        // The overview's second line holds the boosts: the event at ×3, and Mining at ×6 from the
        // event times the double-XP perk.
        val line = out.after("Steve /skills").lines()[1]
        assertContains(line, "×3")
        assertContains(line, "Mining ×6")
        val mining = out.after("Steve /skills mining")
        assertContains(mining, "×6")
        // The granted cooldown perk is expected as Fast Recovery at 50 %.
        assertContains(mining, "Fast Recovery: ")
        assertContains(mining, "50 %")
        // Back at the original rate only the perk is left.
        val reset = out.substringAfter("> console xprate reset").after("Steve /skills").lines()[1]
        assertContains(reset, "Mining ×2")
        assertFalse("×3" in reset, reset)
        assertFalse("WARNING" in out, out)
    }

    @Test
    fun `a switch turned in the preferences comes back after a rejoin and a restart`() {
        // One run folder serves several runs, so later runs see the switch stored by earlier ones.
        val run = Files.createTempDirectory("standin").toFile()
        val out = StandIn.run("""
            join Steve
            Steve /skills settings
            Steve click 2
            quit Steve
            join Steve
            wait 20
            Steve /skills settings
        """, run = run)
        assertContains(out.after("Steve click 2"), "| [2] Notifications: Off")
        // The second join's settings page shows the switch kept across quit and rejoin.
        assertContains(out.substringAfter("> join Steve").substringAfter("> join Steve").after("Steve /skills settings"), "| [2] Notifications: Off")
        // A new run in the same folder is the restart.
        assertContains(StandIn.run("join Steve\nwait 20\nSteve /skills settings", run = run), "| [2] Notifications: Off")
        // A command that another plug-in's listener cancels is refused, and the switch stays.
        val refused = StandIn.run("join Steve\nSteve /skills settings\nSteve click 2", "--cancel", "mcnotify").after("Steve click 2")
        // The refusal message comes right before the switch list, and Notifications stays On.
        assertContains(refused, "| That setting could not be changed.\nSteve: | [1] Super abilities: On")
        assertContains(refused, "| [2] Notifications: On")
    }

    @Test
    fun `each treasure page at the player's rank or level, and a row of it`() {
        val out = StandIn.run("""
            join Steve
            Steve /skills fishing
            Steve click 1
            Steve /skills fishing
            Steve click 2
            Steve /skills excavation
            Steve click 1
            Steve /skills herbalism
            Steve click 1
        """)
        // Tier 8 of the rates: 0.1 + 1.5 + 6 + 7.5 + 2.75 + 0.25
        val fishing = out.substringAfter("> Steve click 1\n")
        assertContains(fishing, "Treasure Hunter · Rank: 8/8 --")
        assertContains(fishing, "18.1 %")
        assertContains(fishing, "Epic 7.5 %")
        val shake = out.substringAfter("> Steve click 2\n")
        assertContains(shake, "Shake · Rank: 8/8 --")
        assertContains(shake, "75 %")
        assertContains(shake, "Cave Spider")
        // Blocks with equal treasures share a row; at level 150 every excavation treasure drops.
        assertContains(out.substringAfter("> Steve /skills excavation").after("Steve click 1"), "Soul Sand, Soul Soil\n")
        val hylian = out.substringAfter("> Steve /skills herbalism").after("Steve click 1")
        assertContains(hylian, "Hylian Luck --")
        assertContains(hylian, "2 %")
        assertContains(hylian, "| Bushes\n")

        // Without icons the rows are buttons; Alex's Treasure Hunter rank 7 at level 80.
        val rows = StandIn.run("join Alex\nAlex /skills fishing\nAlex click 1\nAlex click 2", "--minecraft", "1.21.8")
        assertContains(rows.after("Alex click 1"), "| [2] Uncommon · 2.5 %")
        val uncommon = rows.after("Alex click 2")
        assertContains(uncommon, "+-- Uncommon · Rank: 7/8 --")
        assertContains(uncommon, "Iron Sword")
    }
}
