/*
 * Checks MenuCommand.route, which turns the words typed after the menu command into a Route: an
 * opened Nav page, NoPlayer or NotASkill.
 */
package de.jalbezo.mcmmogui

import de.jalbezo.mcmmogui.MenuCommand.Route
import de.jalbezo.mcmmogui.menu.Nav
import kotlin.test.Test
import kotlin.test.assertEquals

class MenuCommandTest {
    /**
     * The skill lookup accepts mining and settings in any case and gives Mining for both; the
     * board lookup knows only lower-case mining and gives MINING.
     */
    private fun route(vararg args: String) = MenuCommand.route(args.toList(),
        { s -> "Mining".takeIf { s.lowercase() in setOf("mining", "settings") } },
        { b -> "MINING".takeIf { b == "mining" } })

    @Test fun routes() {
        assertEquals(Route.Open(Nav.Overview), route())
        // the keyword wins over a skill of that name, in any case
        assertEquals(Route.Open(Nav.Preferences(Nav.Overview)), route("SetTings"))
        assertEquals(Route.Open(Nav.Top(null, Nav.Overview)), route("TOP"))
        assertEquals(Route.Open(Nav.Top("MINING", Nav.Overview)), route("top", "mining"))
        // An unknown board after top still opens a board, the one with no skill, rather than
        // failing.
        assertEquals(Route.Open(Nav.Top(null, Nav.Overview)), route("top", "nope"))
        assertEquals(Route.NoPlayer, route("Inspect"))
        assertEquals(Route.Open(Nav.Player("Bob", Nav.Overview)), route("inspect", "Bob"))
        // the matched name, not the typed one
        assertEquals(Route.Open(Nav.Skill("Mining")), route("MINING"))
        assertEquals(Route.NotASkill, route("nope"))
    }
}
