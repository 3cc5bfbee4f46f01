/*
 * Adapts the menu layer's Screen and Button values to Paper's Dialog API, and turns Paper's custom
 * click events back into keys. dialog converts a Screen into a Dialog that show opens, giving each
 * button a custom-click action that carries its key. listenClicks hands that key, with the
 * clicking player, to the caller's callback. Whether closeDialog can act is decided once, when the
 * companion loads.
 */
package de.jalbezo.mcmmogui.platform

import de.jalbezo.mcmmogui.menu.Button
import de.jalbezo.mcmmogui.menu.Screen
import de.jalbezo.mcmmogui.menu.Skin
import io.papermc.paper.connection.PlayerGameConnection
import io.papermc.paper.dialog.Dialog
import io.papermc.paper.event.player.PlayerCustomClickEvent
import io.papermc.paper.registry.data.dialog.ActionButton
import io.papermc.paper.registry.data.dialog.DialogBase
import io.papermc.paper.registry.data.dialog.action.DialogAction
import io.papermc.paper.registry.data.dialog.body.DialogBody
import io.papermc.paper.registry.data.dialog.type.DialogType
import net.kyori.adventure.audience.Audience
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.Plugin
import java.util.UUID

/** The platform for servers that ship Paper's Dialog API. */
@Suppress("UnstableApiUsage")
class PaperPlatform : Platform {

    override val name = "Paper"

    /**
     * A fresh Dialog is built on every call, so nothing carries over between screens.
     */
    override fun show(player: Player, screen: Screen) = player.showDialog(dialog(screen))

    override fun closeDialog(player: Player) {
        // When the method is absent, the call is skipped and the dialog stays open, as the
        // interface allows.
        if (CAN_CLOSE_DIALOG) player.closeDialog()
    }

    override fun send(sender: CommandSender, message: Component) = sender.sendMessage(message)

    override fun cachedUuid(name: String): UUID? = Bukkit.getOfflinePlayerIfCached(name)?.uniqueId

    /**
     * Only the first property named textures is used, and its value and signature are passed on as
     * the property holds them; a profile without one yields null.
     */
    override fun skin(player: Player): Skin? =
        player.playerProfile.properties
            .firstOrNull { it.name == "textures" }
            ?.let { Skin(it.value, it.signature) }

    override fun listenClicks(plugin: Plugin, onClick: (Player, Key) -> Unit) {
        plugin.server.pluginManager.registerEvents(
            object : Listener {
                @EventHandler
                fun onCustomClick(event: PlayerCustomClickEvent) {
                    // Only clicks from players in the game carry a player to hand on.
                    val player = (event.commonConnection as? PlayerGameConnection)?.player ?: return
                    // The identifier is the key that button gave to DialogAction.customClick, so
                    // callers match on the keys their Buttons declared.
                    onClick(player, event.identifier)
                }
            },
            plugin,
        )
    }

    override fun dialog(screen: Screen): Dialog {
        // A closeOnClick screen shuts after any button press, while NONE leaves it open; escape
        // always closes it and the game is never paused.
        val base = DialogBase.builder(screen.title)
            .canCloseWithEscape(true)
            .pause(false)
            .afterAction(
                if (screen.closeOnClick) DialogBase.DialogAfterAction.CLOSE else DialogBase.DialogAfterAction.NONE
            )
            .body(screen.body.map { line -> DialogBody.plainMessage(line.text, line.width) })
            .build()

        val exit = screen.exit?.let { button(it) }
        // With no buttons the screen becomes a notice whose single button is the exit, so a Screen
        // with neither fails here with IllegalArgumentException. Otherwise the exit may be null
        // and the buttons are laid out in screen.columns columns.
        val type = if (screen.buttons.isEmpty()) {
            DialogType.notice(requireNotNull(exit) { "a dialog without buttons needs its exit" })
        } else {
            DialogType.multiAction(screen.buttons.map { button(it) }, exit, screen.columns)
        }
        return Dialog.create { builder -> builder.empty().base(base).type(type) }
    }

    /**
     * The custom click carries no extra payload, so the key alone identifies the pressed button.
     */
    private fun button(button: Button) = ActionButton.create(
        button.label,
        button.tooltip,
        button.width,
        DialogAction.customClick(button.key, null),
    )

    companion object {

        /** Whether this server's audiences can close an open dialog. */
        private val CAN_CLOSE_DIALOG: Boolean = try {
            // Probing once by reflection means closeDialog never calls a method this server's
            // Adventure lacks; LinkageError is caught as well, in case resolving the class fails.
            Audience::class.java.getMethod("closeDialog")
            true
        } catch (_: ReflectiveOperationException) {
            false
        } catch (_: LinkageError) {
            false
        }
    }
}
