/*
 * Unit-tests Redirect.forMessage, which turns a typed command line into a menu Nav or null. It
 * uses a fixed skill table and lambdas that log each call. One test maps many messages to their
 * pages. The other checks the order of the lookups and that the first failing one stops the rest.
 */
package de.jalbezo.mcmmogui

import de.jalbezo.mcmmogui.menu.Nav
import kotlin.test.Test
import kotlin.test.assertEquals

class RedirectTest {
    /**
     * Mining, salvage and taming are skill commands, but match knows only mining and salvage.
     * Salvage is a child skill and taming has no guide, so each gives a different refusal below.
     */
    private val skills = object : Redirect.Skills {
        override fun ofCommand(command: String) = mapOf("mining" to "MINING", "salvage" to "SALVAGE", "taming" to "TAMING")[command]
        override fun match(name: String) = mapOf("mining" to "MINING", "salvage" to "SALVAGE")[name.lowercase()]
        override fun isChild(id: String) = id == "SALVAGE"
        override fun hasGuide(id: String) = id != "TAMING"
    }

    /** What [message] opens; every label names itself except "mctopalias" and "gone", and "nobody" is no player. */
    private fun open(message: String, may: Boolean = true, on: Boolean = true, calls: MutableList<String> = mutableListOf()) =
        Redirect.forMessage(
            message,
            command = { calls += "command $it"; if (it == "gone") null else if (it == "mctopalias") "mctop" else it },
            skills = skills,
            mayRun = { calls += "mayRun $it"; may },
            others = { calls += "others $it"; if (it == "nobody") null else it.uppercase() },
            menuOn = { calls += "menuOn"; on },
        )?.nav

    @Test
    fun `commands and arguments open their pages`() {
        val top = Nav.Top(null, Nav.Overview)
        // Worked cases: -3 reads as page 3, 0 as page 1, and 250000 is cut to 100,000. Labels
        // match in any case and doubled spaces pass. Salvage has a skill page but no board. "? 2"
        // still opens the guide, while "? x" and extra arguments give null.
        mapOf(
            "/mcmmo" to Nav.Overview, "/mcstats" to Nav.Overview, "/mcmmo help" to null, "/mcstats x" to null,
            "/inspect bob" to Nav.Player("bob", Nav.Overview), "/inspect" to null, "/inspect a b" to null,
            "/mctop" to top, "/mctopalias" to top, "/MCTOP  mining" to Nav.Top("MINING", Nav.Overview, 1),
            "/mctop 3" to top.copy(page = 3), "/mctop -3" to top.copy(page = 3), "/mctop 0" to top.copy(page = 1),
            "/mctop 250000" to top.copy(page = 100_000), "/mctop mining 2" to Nav.Top("MINING", Nav.Overview, 2),
            "/mctop mining x" to null, "/mctop salvage" to null, "/mctop fishingg" to null, "/mctop a b c" to null,
            "/mcrank" to Nav.Ranks(null), "/mcrank bob" to Nav.Ranks("BOB"), "/mcrank nobody" to null, "/mcrank a b" to null,
            "/mining" to Nav.Skill("MINING"), "/mining ?" to Nav.Guide("MINING"), "/mining ? 2" to Nav.Guide("MINING"),
            "/mining ? x" to null, "/mining stats" to null, "/taming ?" to null, "/salvage" to Nav.Skill("SALVAGE"),
            "/gone" to null, "/say hi" to null, "/" to null, "mctop" to null,
        ).forEach { (message, nav) -> assertEquals(nav, open(message), message) }
    }

    @Test
    fun `checks run in order and the first failing one ends the rest`() {
        // Collects, in order, every lambda Redirect invoked for one message.
        fun calls(message: String, may: Boolean = true, on: Boolean = true) =
            mutableListOf<String>().also { open(message, may, on, it) }
        assertEquals(listOf("command gone"), calls("/gone"))
        // Too many arguments fail right after the command lookup, before any permission check.
        assertEquals(listOf("command mctop"), calls("/mctop x y z"))
        assertEquals(listOf("command mcrank", "mayRun mcrank"), calls("/mcrank bob", may = false))
        // For /mcrank the order is command, permission, player lookup, then the setting.
        assertEquals(listOf("command mcrank", "mayRun mcrank", "others bob", "menuOn"), calls("/mcrank bob"))
        assertEquals(listOf("command mcrank", "mayRun mcrank", "others nobody"), calls("/mcrank nobody"))
        // /inspect asks no permission here (the menu's own lookup decides), and the setting comes last.
        assertEquals(listOf("command inspect", "menuOn"), calls("/inspect bob", may = false))
        // A disabled setting alone, or a missing permission alone, is enough to refuse a skill
        // page.
        assertEquals(null, open("/mining", on = false))
        assertEquals(null, open("/mining", may = false))
    }
}
