/*
 * Drives the packaged plug-in through StandIn scripts and checks the printed output.
 * StandIn.answers splits the output at each echoed input line, so a[i] belongs to the i-th script
 * line. Flags choose the server kind and Minecraft version, the mcMMO version or its absence, a
 * held /skills label and missing dialogs. A shared run folder carries config and player files into
 * and out of a run.
 */
package de.jalbezo.mcmmogui

import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** What hangs on the server: Bedrock, Spigot, the start, the self-check, metrics and icons. */
class ServerIT {
    @Test
    fun `a Bedrock player gets forms without icons, with descriptions, escaped percents and tabs as buttons`() {
        // a[0] is the join, a[1] /skills, a[2] the mining page and a[3] the leaderboard.
        val out = StandIn.run("join Kai bedrock\nKai /skills\nKai /skills mining\nKai /skills top")
        val a = StandIn.answers(out)
        // Bedrock form buttons carry their number in brackets; the tab entries come out as buttons
        // 20 to 22.
        assertContains(a[1], "Kai: | [20] Leaderboard »\nKai: | [21] Preferences »\nKai: | [22] Done\n")
        assertContains(a[2], "Kai: | Mother Lode · Level Requirement: 100\nKai: | Chance to triple the normal loot\n")
        // A percent sign in a value is doubled in the form text.
        assertContains(a[2], "| Double Drop Chance: 6.00%%\n")
        assertContains(a[3], "Kai: | 3. Kai · 265\nKai: | [1] Acrobatics\n")
        assertFalse("[sprite" in out || "[head" in out, out)
    }

    @Test
    fun `on Spigot the menus go through Bungee dialogs`() {
        // Click 11 opens Mining from the overview, and click 2 opens its leaderboard, as the
        // answers below show.
        val out = StandIn.run("join Kai\nKai /skills\nKai click 11\nKai click 2", "--spigot")
        val a = StandIn.answers(out)
        // The start line names the server kind, both versions and the text locale.
        assertContains(out, "[mcMMO-GUI] INFO Spigot 1.21.11, mcMMO 2.3.000, texts: en_US\n")
        assertContains(a[1], "Kai: +-- Skills --\nKai: | Power level 265 · #3\n")
        assertContains(a[2], "Kai: +-- [sprite item/iron_pickaxe @items] Mining --\n")
        assertContains(a[3], "Kai: +-- Mining Leaderboard --\n")
        assertContains(a[3], "| 3. [head Kai] Kai · 60\n")
    }

    @Test
    fun `the start writes config defaults, the start line and bStats' config, and the stop saves switches`() {
        val run = Files.createTempDirectory("standin").toFile()
        File(run, "plugins/mcMMO-GUI").mkdirs()
        // Seeding one key shows that the start keeps the user's value while adding the missing
        // defaults.
        File(run, "plugins/mcMMO-GUI/config.yml").writeText("icons: false\n")
        // A switch turned with mcMMO's own command is stored by the stop alone (no quit).
        val out = StandIn.run("join Steve\nwait 20\nSteve /mcnotify", run = run)
        assertContains(out, "[mcMMO-GUI] INFO Paper 1.21.11, mcMMO 2.3.000, texts: en_US\n")
        val config = File(run, "plugins/mcMMO-GUI/config.yml").readText()
        assertContains(config, "icons: false\n")
        assertContains(config, "redirect-mcmmo-commands: true\n")
        assertContains(config, "  auto-update-delay: 3d\n")
        // Exactly one player file exists, and the switch is stored there under the plug-in's
        // namespaced key.
        assertContains(File(run, "players").listFiles()!!.single().readText(), "mcmmo-gui:skill-messages: 0")
        assertContains(File(run, "plugins/bStats/config.yml").readText(), "serverUuid: ")
        assertFalse("WARNING" in out || "SEVERE" in out, out)

        assertContains(StandIn.run("", "--mcmmo", "2.2.030"),
            "[mcMMO-GUI] WARNING mcMMO 2.2.030 is older than 2.2.040, which mcMMO GUI needs; some screens may not open.\n")
        // Without mcMMO the plug-in disables itself, so the server then refuses its command.
        val noMcmmo = StandIn.run("join Kai\nKai /skills", "--no-mcmmo")
        assertContains(noMcmmo, "[mcMMO-GUI] SEVERE mcMMO is not running (see its errors above), and mcMMO GUI needs it. Disabling.\n")
        assertContains(noMcmmo, "Cannot execute command 'skills' in plugin mcMMO-GUI - plugin is disabled.")
        // When another plug-in holds /skills, the start line names the labels that still open the
        // menu.
        assertContains(StandIn.run("", "--held", "skills"),
            "[mcMMO-GUI] INFO Another plugin has /skills; /mcmmogui, /mcmmo-gui:skills open the menu.\n")
        assertContains(StandIn.run("", "--no-dialogs"),
            "[mcMMO-GUI] SEVERE This server has no dialogs: mcMMO GUI needs Paper 1.21.7+ or Spigot 1.21.6+. Disabling.\n")
    }

    @Test
    fun `the console's check builds every screen and reports no failure`() {
        // a[0] is the check's report, and a[1] is a plain /skills sent from the console.
        val a = StandIn.answers(StandIn.run("console skills check\nconsole skills"))
        assertTrue(Regex("console: mcMMO GUI check: [1-9]\\d* screens built on Paper, 0 failed\n").containsMatchIn(a[0]), a[0])
        assertFalse("failed:" in a[0], a[0])
        assertContains(a[1], "console: This command does not support console usage.")
    }

    @Test
    fun `icons off by the setting, and off with heads below Minecraft 1 21 9`() {
        val run = Files.createTempDirectory("standin").toFile()
        File(run, "plugins/mcMMO-GUI").mkdirs()
        File(run, "plugins/mcMMO-GUI/config.yml").writeText("icons: false\n")
        val off = StandIn.run("join Kai\nKai /skills\nKai /skills mining", run = run)
        assertContains(off, "Kai: | [11] Mining 60\n")
        assertContains(off, "Kai: +-- Mining --\n")
        assertFalse("[sprite" in off, off)

        // Minecraft 1.21.8 is below 1.21.9, so icons and heads are dropped without any config, and
        // the start line says so.
        val old = StandIn.run("join Kai\nKai /skills mining\nKai /skills top", "--minecraft", "1.21.8")
        assertContains(old, "[mcMMO-GUI] INFO Paper 1.21.8, mcMMO 2.3.000, texts: en_US, without icons and heads (Minecraft 1.21.9+ draws them)\n")
        assertContains(old, "Kai: | 1. Steve · 1,805\n")
        assertFalse("[sprite" in old || "[head" in old, old)
    }
}
