// PLACEHOLDER (coordinator): to be replaced by the CommandRedirect helper.
package de.jalbezo.mcmmogui

import de.jalbezo.mcmmogui.menu.McmmoExtras
import de.jalbezo.mcmmogui.menu.McmmoSource
import de.jalbezo.mcmmogui.menu.SkillMenu
import org.bukkit.event.Listener

class CommandRedirect(
    private val plugin: McmmoGuiPlugin,
    private val menu: SkillMenu,
    private val source: McmmoSource,
    private val extras: McmmoExtras,
) : Listener
