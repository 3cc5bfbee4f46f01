/*
 * Runs StandIn twice over one temporary folder, rewriting the plugin's config.yml between the two
 * runs, so each run shows which language the menus pick. The first run sets de and an override
 * file; the second sets auto and deletes that file.
 */
package de.jalbezo.mcmmogui

import java.io.File
import kotlin.test.Test
import kotlin.test.assertContains
import org.junit.jupiter.api.io.TempDir

class LanguageIT {
    @TempDir lateinit var run: File

    @Test
    fun `the configured language, or mcMMO's with auto, under the override file, with mcMMO's stock texts bundled`() {
        val folder = File(run, "plugins/mcMMO-GUI").apply { mkdirs() }
        File(folder, "config.yml").writeText("locale: de\n")
        File(folder, "locale_override.properties").writeText("menu.title.skills=Meine Skills\n")
        // Under de the override's title wins and numbers group with a dot, while the expected
        // skill lines stay in English.
        val german = StandIn.run("join Steve\nSteve /skills\nSteve /skills mining\nstop", run = run)
        assertContains(german, "texts: en_US")
        assertContains(german, "Steve: +-- Meine Skills --")
        assertContains(german, "| Power level 1.805")
        assertContains(german, "| Abilities\n")
        assertContains(german, "| Blast Mining: rank 8 of 8\n")

        File(folder, "config.yml").writeText("locale: auto\n")
        // With auto and no override, the default title returns and the number groups with a comma.
        File(folder, "locale_override.properties").delete()
        val auto = StandIn.run("join Steve\nSteve /skills\nstop", run = run)
        assertContains(auto, "Steve: +-- Skills --")
        assertContains(auto, "| Power level 1,805")
    }
}
