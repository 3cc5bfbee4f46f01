/*
 * Runs SelfCheck with no mcMMO present and a Platform whose dialog builder counts each call and
 * then throws. It then compares the report lines passed to the callback with the failure count
 * returned.
 */
package de.jalbezo.mcmmogui

import de.jalbezo.mcmmogui.menu.McmmoExtras
import de.jalbezo.mcmmogui.menu.McmmoSource
import de.jalbezo.mcmmogui.menu.Screen
import de.jalbezo.mcmmogui.platform.Platform
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin
import java.util.logging.Logger
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SelfCheckTest {
    // No mcMMO runs here, so the steps that read it fail as well; each failure is reported in
    // its own line and counted, and a screen counts only when its dialog comes out.
    @Test fun reportsFailedSteps() {
        var dialogs = 0
        val platform = object : Platform {
            override val name = "Fake"
            override fun dialog(screen: Screen): Any { dialogs++; error("no dialog") }
            override fun show(player: Player, screen: Screen) = TODO()
            override fun closeDialog(player: Player) = TODO()
            override fun send(sender: CommandSender, message: Component) = TODO()
            override fun cachedUuid(name: String) = null
            override fun skin(player: Player) = null
            override fun listenClicks(plugin: Plugin, onClick: (Player, Key) -> Unit) = TODO()
        }
        val log = Logger.getAnonymousLogger()
        val source = McmmoSource(log, "2.3.000")
        val lines = mutableListOf<String>()
        val failed = SelfCheck(source, McmmoExtras(log, "2.3.000", source), platform).run { lines += it }
        assertTrue(failed > 0)
        assertEquals(failed, lines.count { it.startsWith("failed: ") })
        // Every dialog call throws IllegalStateException via error(), so the lines ending with
        // that message match the screens that reached the dialog step.
        assertEquals(dialogs, lines.count { it.endsWith(": java.lang.IllegalStateException: no dialog") })
        // The summary is the last line; with every dialog failing, no screen counts as built.
        assertEquals("mcMMO GUI check: 0 screens built on Fake, $failed failed", lines.last())
    }
}
