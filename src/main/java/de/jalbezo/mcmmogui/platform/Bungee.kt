/*
 * Turns a Screen into a Bungee dialog. Each Adventure component (title, body text, button label
 * and tooltip) is carried over through its JSON form. Each button becomes an action button whose
 * click sends a custom action named by the button's key. A screen without buttons becomes a notice
 * dialog holding only its exit; any other becomes a multi-action dialog laid out in the screen's
 * columns, where the exit may be absent.
 */
package de.jalbezo.mcmmogui.platform

import de.jalbezo.mcmmogui.menu.Button
import de.jalbezo.mcmmogui.menu.Screen
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer
import net.md_5.bungee.api.chat.BaseComponent
import net.md_5.bungee.api.dialog.Dialog
import net.md_5.bungee.api.dialog.DialogBase
import net.md_5.bungee.api.dialog.MultiActionDialog
import net.md_5.bungee.api.dialog.NoticeDialog
import net.md_5.bungee.api.dialog.action.ActionButton
import net.md_5.bungee.api.dialog.action.CustomClickAction
import net.md_5.bungee.api.dialog.body.PlainMessageBody
import net.md_5.bungee.chat.ComponentSerializer

/** Screens, as this platform draws them. */
internal object Bungee {
    private val gson = GsonComponentSerializer.gson()

    /** An Adventure component as a Bungee one, by way of their shared JSON form. */
    fun component(component: Component): BaseComponent =
        ComponentSerializer.deserialize(gson.serialize(component))

    fun dialog(screen: Screen): Dialog {
        // Escape closes the dialog, and the game keeps running while it is open.
        val base = DialogBase(component(screen.title))
            .canCloseWithEscape(true)
            .pause(false)
            // Whether a click closes the dialog is the screen's choice
            .afterAction(if (screen.closeOnClick) DialogBase.AfterAction.CLOSE else DialogBase.AfterAction.NONE)
            .body(
                screen.body.map { body ->
                    PlainMessageBody(component(body.text), body.width)
                },
            )

        val exit = screen.exit?.let(::button)
        return when {
            screen.buttons.isEmpty() -> {
                // A notice dialog needs one button, so a screen with neither buttons nor an exit
                // fails here with IllegalArgumentException.
                requireNotNull(exit) { "a dialog without buttons needs its exit" }
                NoticeDialog(base, exit)
            }

            else -> MultiActionDialog(
                base,
                screen.buttons.map(::button),
                screen.columns,
                exit,
            )
        }
    }

    /**
     * A tooltip is optional and stays null when the button has none.
     */
    private fun button(button: Button) = ActionButton(
        component(button.label),
        button.tooltip?.let(::component),
        button.width,
        CustomClickAction(button.key.asString()),
    )
}
