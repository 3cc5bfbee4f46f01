/*
 * Drives whole menu sessions through StandIn.run, a script of joins, commands, clicks, permission
 * changes, teleports and tab completions, and checks the chat lines each step answers with.
 * StandIn.answers gives one entry per script line, so an index is the position of its line,
 * counting the first join as 0. Pages come back as lines prefixed by the player's name, with a +--
 * heading and [n] markers on clickable entries that a later click n presses.
 */
package de.jalbezo.mcmmogui

import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The players' menus, each run in the stand-in server as a player types and clicks. */
class MenuIT {
    /** A run folder whose mcMMO stand-in holds [players] (lines of players.txt). */
    private fun runWith(vararg players: String) = Files.createTempDirectory("standin").toFile().also {
        // Each call makes a fresh folder, so runs never share players. A line is name, UUID, then
        // skill=level or cooldown.key=epoch seconds.
        File(it, "plugins/mcMMO").mkdirs()
        File(it, "plugins/mcMMO/players.txt").writeText(players.joinToString("\n", postfix = "\n"))
    }

    @Test
    fun `a skill page with level, place, cooldown, ranked abilities and stat lines, and mcMMO's answer to an unknown name`() {
        // The cooldown is stamped with the current second, so Super Breaker is still cooling down
        // when the page opens; the seconds left vary between runs, so they are matched by a regex.
        val run = runWith("Kai 6a2b4f1e-1d3c-4c5e-9f11-0000000000a3 mining=60 cooldown.super_breaker=${System.currentTimeMillis() / 1000}")
        val (_, page, unknown) = StandIn.answers(StandIn.run("join Kai\nKai /skills mining\nKai /skills nothing", run = run))
        assertContains(page, "Kai: +-- [sprite item/iron_pickaxe @items] Mining --\nKai: | Level 60 · 0/2,220 XP · #1\n")
        assertTrue(Regex("\\| Super Breaker - \\d+ seconds left\n").containsMatchIn(page), page)
        // Blast Mining stands at rank 6 of 8, with the next rank at level 70, while Mother Lode
        // stays locked until level 100.
        assertContains(page, "| ✔ Blast Mining · Rank: 6/8 · Next upgrade at level 70\n")
        assertContains(page, "| Mother Lode · Level Requirement: 100\n")
        assertContains(page, "| Double Drop Chance: 6.00%\n")
        assertContains(page, "| [1] [sprite item/book @items] Guide »\nKai: | [2] [sprite item/oak_sign @items] Leaderboard »\n")
        // An unknown skill name gets mcMMO's own refusal instead of a menu page.
        assertContains(unknown, "Kai: That is not a valid skillname!")
    }

    @Test
    fun `the guide from a skill page, its wiki link and back`() {
        // The first click 1 opens the Guide from the skill page, the second follows the wiki link
        // at slot 1 of the guide, and click 2 is the guide's Back button.
        val (_, _, guide, wiki, back) = StandIn.answers(StandIn.run("join Steve\nSteve /skills mining\nSteve click 1\nSteve click 1\nSteve click 2"))
        assertContains(guide, "Steve: +-- Mining Guide --\nSteve: | About Mining:\n")
        assertContains(guide, "| View this skill on the wiki![1]\nSteve: | [2] « Back\n")
        assertContains(wiki, "Steve: (opens https://wiki.mcmmo.org/skills/mining)")
        assertContains(back, "Steve: +-- [sprite item/iron_pickaxe @items] Mining --")
    }

    @Test
    fun `boards with own place and its jump, a marked player kept across tabs, and the notice without mctop`() {
        // P10 to P24 with Mining 100 to 240 above Kai's 60: Kai is 16th, P12 13th, both on page 2.
        val run = runWith("Kai 6a2b4f1e-1d3c-4c5e-9f11-0000000000a3 mining=60",
            *(10..24).map { "P$it 6a2b4f1e-1d3c-4c5e-9f11-0000000001$it mining=${it * 10}" }.toTypedArray())
        // Positions checked: 1 is the board, 2 follows the click on Kai's own place, 5 is the
        // board opened from P12's overview, 6 is the Mining tab, and 8 is the board again after
        // the mctop.mining node is taken away.
        val a = StandIn.answers(StandIn.run("""
            join Kai
            Kai /skills top mining
            Kai click 18
            perm Kai mcmmo.commands.inspect.far true
            Kai /skills inspect P12
            Kai click 20
            Kai click 10
            perm Kai mcmmo.commands.mctop.mining false
            Kai /skills top mining
        """, run = run))
        assertContains(a[1], "Kai: +-- Mining Leaderboard --\n")
        assertContains(a[1], "| 1. [head P24] P24 · 240\n")
        // Page 1 ends with an ellipsis, then Kai's own row with its jump at slot 18, then Next at
        // 19.
        assertContains(a[1], "| …\nKai: | 16. [head Kai] Kai · 60[18]\nKai: | Next »[19]\n")
        assertContains(a[2], "Kai: +-- Mining Leaderboard · Page 2 --\n")
        assertContains(a[2], "| 16. [head Kai] Kai · 60\n")
        // From P12's overview the board opens where P12 stands, and a tab keeps the mark.
        assertContains(a[5], "Kai: +-- Power Level Leaderboard · Page 2 --\n")
        assertContains(a[5], "| 13. [head P12] P12 · 120\n")
        assertContains(a[6], "Kai: +-- Mining Leaderboard · Page 2 --\n")
        assertContains(a[8], "Kai: +-- Mining Leaderboard --\n")
        // Without the board's permission the page still opens, showing mcMMO's refusal and a Back
        // button.
        assertContains(a[8], "| Insufficient permissions.\nKai: | [18] « Back\n")
    }

    @Test
    fun `another player's overview and pages, online or stored, and the refusals in mcMMO's words`() {
        // Positions: 2 Alex's overview, 3 his Mining page, 5 after the teleport, 6 inspect with no
        // name, 7 and 9 Steve before and after inspect.far, and 11 after inspect is taken away.
        val a = StandIn.answers(StandIn.run("""
            join Kai
            join Alex
            Kai /skills inspect Alex
            Kai click 10
            tp Alex 500 64 0
            Kai /skills inspect Alex
            Kai /skills inspect
            Kai /skills inspect Steve
            perm Kai mcmmo.commands.inspect.far true
            Kai /skills inspect Steve
            perm Kai mcmmo.commands.inspect false
            Kai /skills inspect Alex
        """))
        assertContains(a[2], "Kai: +-- Skills · Alex --\nKai: | Power level 1,150 · #2\n")
        assertContains(a[3], "Kai: +-- [sprite item/iron_pickaxe @items] Mining · Alex --\nKai: | Level 150 · 0/4,020 XP · #2\n")
        // Once Alex is teleported 500 blocks off, mcMMO's distance refusal replaces the page.
        assertContains(a[5], "Kai: You are too far away to inspect that player!")
        assertContains(a[6], "Kai: Proper usage is /skills inspect <player>")
        assertContains(a[7], "Kai: You do not have permission to inspect offline players!")
        // Steve never joined, so he is read from storage; the far node lets Kai through this time.
        assertContains(a[9], "Kai: +-- Skills · Steve --\nKai: | Power level 1,805 · #1\n")
        assertContains(a[11], "Kai: Insufficient permissions.")
    }

    @Test
    fun `the rankings sheet gives the place on every board`() {
        // Index 1 answers /mcrank, and a skill with no place for Kai reads Unranked.
        val sheet = StandIn.answers(StandIn.run("join Kai\nKai /mcrank"))[1]
        assertContains(sheet, "Kai: +-- Rankings --\nKai: | Power Level · #3\nKai: | Acrobatics · Unranked\n")
        assertContains(sheet, "| Maces · #1\n")
        assertContains(sheet, "| Woodcutting · #3\nKai: | [1] Done\n")
    }

    @Test
    fun `skills completes words, skills, boards, players and update for staff`() {
        val a = StandIn.answers(StandIn.run("""
            join Kai
            join Alex
            op Alex
            Kai tab /skills m
            Kai tab /skills top s
            Kai tab /skills inspect a
            Kai tab /skills u
            Alex tab /mcmmogui u
        """))
        // Suggestions are filtered by the typed prefix and listed alphabetically; after top they
        // are board names.
        assertContains(a[3], "Kai: [tab] maces, mining\n")
        assertContains(a[4], "Kai: [tab] spears, swords\n")
        assertContains(a[5], "Kai: [tab] Alex\n")
        assertContains(a[6], "Kai: [tab] unarmed\n")
        // Alex is op, so update joins the skill names, while Kai got only unarmed for u.
        assertContains(a[7], "Alex: [tab] unarmed, update\n")
    }

    @Test
    fun `links and buttons open their targets and Done closes`() {
        // Click 1 on the overview opens Preferences, click 10 on the board opens Mining, 18
        // returns to the overview, and 22 is Done.
        val a = StandIn.answers(StandIn.run("""
            join Steve
            Steve /skills
            Steve click 1
            Steve /skills top
            Steve click 10
            Steve click 18
            Steve click 22
        """))
        assertContains(a[1], "Steve: | Preferences »[1]\n")
        assertContains(a[2], "Steve: +-- Preferences --\n")
        assertContains(a[4], "Steve: +-- Mining Leaderboard --\n")
        assertContains(a[5], "Steve: +-- Skills --\n")
        assertContains(a[6], "Steve: (dialog closed)")
        // No heading follows Done, so no page was drawn again.
        assertFalse("+--" in a[6], a[6])
    }
}
