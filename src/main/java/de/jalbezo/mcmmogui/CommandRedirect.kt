/*
 * Lets mcMMO's own commands open the menu: each command a player types is handed to Redirect,
 * whose callbacks are answered here from the server's command map and from McmmoSource. On a hit
 * the command is cancelled and the page opened; on a miss mcMMO answers it as usual.
 */
package de.jalbezo.mcmmogui

import com.gmail.nossr50.datatypes.skills.PrimarySkillType
import com.gmail.nossr50.util.player.UserManager
import de.jalbezo.mcmmogui.menu.McmmoExtras
import de.jalbezo.mcmmogui.menu.McmmoSkills
import de.jalbezo.mcmmogui.menu.McmmoSource
import de.jalbezo.mcmmogui.menu.SkillMenu
import java.util.Locale
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent

/** Opens the menu page for mcMMO's commands while [McmmoGuiPlugin.redirecting] is on. */
class CommandRedirect(
    private val plugin: McmmoGuiPlugin,
    private val menu: SkillMenu,
    private val source: McmmoSource,
    extras: McmmoExtras,
) : Listener {

    private val skills = object : Redirect.Skills {
        // A skill's command carries its name in lower case, as McmmoSource finds it.
        override fun ofCommand(command: String) = source.skills().firstOrNull { it.toString().lowercase(Locale.ENGLISH) == command }?.name
        override fun match(name: String) = source.match(name)?.name
        override fun isChild(id: String) = McmmoSkills.isChild(PrimarySkillType.valueOf(id))
        override fun hasGuide(id: String) = source.guideSections(PrimarySkillType.valueOf(id)).isNotEmpty()
    }

    /** A command that another listener cancelled is left alone. */
    @EventHandler(ignoreCancelled = true)
    fun onCommand(event: PlayerCommandPreprocessEvent) {
        val player = event.player
        val hit = Redirect.forMessage(
            event.message,
            command = ::mcmmoCommand,
            skills = skills,
            mayRun = { source.mayRun(player, it) },
            others = ::known,
            menuOn = { plugin.redirecting },
        ) ?: return
        event.isCancelled = true
        menu.open(player, hit.nav)
    }

    /** The name of the mcMMO command a typed label (an alias, or with `mcmmo:` before it) stands for. */
    private fun mcmmoCommand(label: String): String? =
        Bukkit.getPluginCommand(label)?.takeIf { it.plugin.name == MCMMO }?.name?.lowercase(Locale.ENGLISH)

    /** The name of the player online or stored under a typed name, or null when nobody has it. */
    private fun known(typed: String): String? {
        val name = source.matchedName(typed)
        UserManager.getOfflinePlayer(name)?.let { return it.player.name }
        return name.takeIf { source.readProfile(it).isLoaded }
    }

    private companion object {
        const val MCMMO = "mcMMO"
    }
}
