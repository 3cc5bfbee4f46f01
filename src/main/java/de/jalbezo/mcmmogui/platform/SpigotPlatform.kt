/*
 * Implements Platform for Spigot by converting menu screens and Adventure messages through Bungee
 * before passing them to the Player and CommandSender APIs. Skins are rebuilt from the profile's
 * texture URL, and custom dialog clicks reach the caller through a Bukkit listener.
 */
package de.jalbezo.mcmmogui.platform

import de.jalbezo.mcmmogui.menu.Screen
import de.jalbezo.mcmmogui.menu.Skin
import java.util.UUID
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.md_5.bungee.api.dialog.Dialog
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCustomClickEvent
import org.bukkit.plugin.Plugin

/**
 * Platform for Spigot servers. Dialogs and messages are converted to their BungeeCord
 * forms, because Spigot's API takes those instead of Adventure types.
 */
class SpigotPlatform : Platform {

    override val name = "Spigot"

    /**
     * Uses the same Bungee.dialog conversion as dialog, so showing a screen and fetching its
     * dialog give the same result.
     */
    override fun show(player: Player, screen: Screen) { player.showDialog(Bungee.dialog(screen)) }

    override fun dialog(screen: Screen): Dialog = Bungee.dialog(screen)

    override fun closeDialog(player: Player) { player.clearDialog() }

    override fun send(sender: CommandSender, message: Component) {
        sender.spigot().sendMessage(Bungee.component(message))
    }

    /**
     * Bukkit.getPlayerExact only finds players who are online, so this returns null for anyone
     * offline.
     */
    override fun cachedUuid(name: String): UUID? = Bukkit.getPlayerExact(name)?.uniqueId

    /**
     * Builds the base64 textures value from the skin URL of the player's profile,
     * or null when the profile has no skin.
     */
    override fun skin(player: Player): Skin? {
        val textures = player.playerProfile.textures
        val url = textures.skin ?: return null
        // Only the slim model adds a metadata entry; a classic skin yields just
        // {"textures":{"SKIN":{"url":...}}} before encoding.
        val model = if (textures.skinModel == org.bukkit.profile.PlayerTextures.SkinModel.SLIM)
            ""","metadata":{"model":"slim"}""" else ""
        val json = """{"textures":{"SKIN":{"url":"$url"$model}}}"""
        val encoded = java.util.Base64.getEncoder()
            .encodeToString(json.toByteArray(Charsets.UTF_8))
        return Skin(encoded, null)
    }

    /** Passes every custom click of a player on to [onClick]. */
    override fun listenClicks(plugin: Plugin, onClick: (Player, Key) -> Unit) {
        // Each call registers another listener, so calling this twice delivers every click to both
        // callbacks.
        plugin.server.pluginManager.registerEvents(object : Listener {
            @EventHandler
            fun onCustomClick(event: PlayerCustomClickEvent) {
                onClick(event.player, Key.key(event.id.namespace, event.id.key))
            }
        }, plugin)
    }

}
