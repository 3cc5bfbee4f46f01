/*
 * Runs one script of mcMMO commands through StandIn twice. With default settings, /mctop, the
 * namespaced /mcmmo:mcrank and a skill's "?" argument open the plug-in's boards and guide, and an
 * unknown player falls through to mcMMO's own reply. The second run uses a config with
 * redirect-mcmmo-commands off, and mcMMO answers /mctop itself.
 */
package de.jalbezo.mcmmogui

import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains

/** mcMMO's commands open the menu while redirect-mcmmo-commands is on; otherwise, and on a miss, mcMMO answers. */
class RedirectIT {
    @Test
    fun `mctop mining opens its board, and with the setting off mcMMO answers`() {
        val script = "join alice\nalice /mctop mining\nalice /mcmmo:mcrank Steve\nalice /mcrank nobody\nalice /mining ?\nstop"
        val on = StandIn.run(script)
        assertContains(on, "> alice /mctop mining\nalice: +-- Mining Leaderboard --\n")
        assertContains(on, "> alice /mcmmo:mcrank Steve\nalice: +-- Rankings · Steve --\n")
        assertContains(on, "> alice /mcrank nobody\nalice: Player does not exist in the database!\n")
        assertContains(on, "> alice /mining ?\nalice: +-- Mining Guide --\n")
        val run = Files.createTempDirectory("standin").toFile()
        File(run, "plugins/mcMMO-GUI").mkdirs()
        // This is written before the second run starts, so that run begins with redirecting off;
        // only /mctop is checked there.
        File(run, "plugins/mcMMO-GUI/config.yml").writeText("redirect-mcmmo-commands: false\n")
        assertContains(StandIn.run(script, run = run), "> alice /mctop mining\nalice: --mcMMO MINING Leaderboard--\n")
    }
}
