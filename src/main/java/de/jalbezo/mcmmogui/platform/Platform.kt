/*
 * Declares what the menu code needs from a server that offers dialogs: showing and closing them,
 * sending messages, looking up cached UUIDs and skins, and receiving button clicks by key. The
 * companion's detect chooses one implementation at startup by probing for API classes and creates
 * it reflectively. The rest of the plugin depends only on this interface.
 */
package de.jalbezo.mcmmogui.platform

import de.jalbezo.mcmmogui.menu.Screen
import de.jalbezo.mcmmogui.menu.Skin
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin
import java.util.UUID
import java.util.logging.Logger

/**
 * Everything that differs between servers that ship a Dialog API.
 */
interface Platform {

    /** The platform's display name. */
    val name: String

    /** Replaces whatever dialog the player has open. */
    fun show(player: Player, screen: Screen)

    /** Builds the platform's dialog for [screen] without opening it. */
    fun dialog(screen: Screen): Any

    /** Closes the open dialog; where the server cannot, it stays open. */
    fun closeDialog(player: Player)

    /**
     * Sends [message] to [sender], which may be a player or the console.
     */
    fun send(sender: CommandSender, message: Component)

    /** The UUID of a name the server has cached, or null. */
    fun cachedUuid(name: String): UUID?

    /** The textures of [player]'s profile, or null when it has none. */
    fun skin(player: Player): Skin?

    /** Routes buttons to [onClick], which receives the key the button sent. */
    fun listenClicks(plugin: Plugin, onClick: (Player, Key) -> Unit)

    companion object {

        // These fully qualified names feed Class.forName, so they must match the implementation
        // classes' packages and names exactly.
        private const val PAPER = "de.jalbezo.mcmmogui.platform.PaperPlatform"
        private const val SPIGOT = "de.jalbezo.mcmmogui.platform.SpigotPlatform"

        /**
         * Picks the platform by the dialog classes the server ships. The platform classes are named by string, so
         * none is loaded unless its API is present. Null when neither API is found or the platform cannot be set up.
         */
        fun detect(logger: Logger): Platform? {
            // Paper is checked first, so a server exposing both APIs gets the Paper platform.
            // Spigot also requires a showDialog method on Player, besides both classes.
            val name = when {
                exists("io.papermc.paper.dialog.Dialog") &&
                    exists("io.papermc.paper.event.player.PlayerCustomClickEvent") -> PAPER

                exists("net.md_5.bungee.api.dialog.Dialog") &&
                    exists("org.bukkit.event.player.PlayerCustomClickEvent") &&
                    Player::class.java.methods.any { it.name == "showDialog" } -> SPIGOT

                else -> return null
            }

            return try {
                val cls = Class.forName(name)
                // The implementation needs a public no-argument constructor. A missing one, or an
                // exception thrown inside it, ends up in the ReflectiveOperationException branch.
                cls.getConstructor().newInstance() as Platform
            } catch (e: ReflectiveOperationException) {
                logger.severe("Could not set up the ${name.substringAfterLast('.')}: $e")
                null
            } catch (e: LinkageError) {
                // LinkageError covers classes that load but reference API members the server
                // lacks. The log shows the simple name, for example PaperPlatform.
                logger.severe("Could not set up the ${name.substringAfterLast('.')}: $e")
                null
            }
        }

        // Looks the class up without initialising it.
        private fun exists(name: String): Boolean = try {
            // Passing false keeps static initialisers from running, so a probe has no side
            // effects; only failures of the lookup itself are treated as absence.
            Class.forName(name, false, Platform::class.java.classLoader)
            true
        } catch (_: ClassNotFoundException) {
            false
        } catch (_: LinkageError) {
            false
        }
    }
}
