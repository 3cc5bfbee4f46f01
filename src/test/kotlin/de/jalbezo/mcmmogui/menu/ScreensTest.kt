/*
 * Checks how Screens builds menus: the skill page, ability lines, the overview, board paging and
 * navigation, and the conversion to the Bedrock form. The shared fixtures at the top are internal,
 * so other tests in the package can use them: a fixed click key, short Words texts, a plain-text
 * serializer and a recursive component search. Most assertions compare serialized plain text and
 * the Nav targets of buttons, which carry layout and routing apart from styling.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.text.Format
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.ObjectComponent
import net.kyori.adventure.text.format.NamedTextColor.DARK_BLUE
import net.kyori.adventure.text.format.NamedTextColor.DARK_GRAY
import net.kyori.adventure.text.format.NamedTextColor.DARK_GREEN
import net.kyori.adventure.text.format.NamedTextColor.DARK_PURPLE
import net.kyori.adventure.text.format.NamedTextColor.GOLD
import net.kyori.adventure.text.format.NamedTextColor.GRAY
import net.kyori.adventure.text.format.NamedTextColor.WHITE
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

internal val clicks = Clicks { Key.key("t", "k") }
/**
 * The {0} in the Rank and Next texts receives values such as 1/3 and 50 in the expected lines
 * below.
 */
internal val words = Words("No", "Wiki", "Rank {0}", "Next {0}", "Level")
internal fun Component.plain() = PlainTextComponentSerializer.plainText().serialize(this)
/**
 * Depth-first: this is true when the predicate holds for this component or for any descendant.
 */
internal fun Component.any(p: (Component) -> Boolean): Boolean = p(this) || children().any { it.any(p) }

class ScreensTest {
    private val boost = SkillBoost(2.0, null, 2.0)
    private val entry = SkillEntry("MINING", "Mining", "iron_pickaxe", 10, 5, 100, rank = 3, boost = boost)
    /**
     * Every ability gets a maximum rank of 3; rank 0 is treated as not yet unlocked, and unlock
     * and next are levels.
     */
    private fun ab(n: String, rank: Int, unlock: Int, next: Int?) = Ability(n, "$n does", rank, 3, unlock, next)

    @Test fun skillPage() {
        val boosts = Boosts(cooldown = 10, endurance = 4, luck = listOf("Mining"))
        // The abilities are given out of order (C, A, B), so the page must sort them itself; ??x
        // is the text shown for hidden abilities.
        val page = SkillPage(entry, listOf(ab("C", 0, 75, 75), ab("A", 1, 0, 50), ab("B", 0, 25, 25)), "Abilities",
            "Stats", listOf("§eX: §a1", "§e "), "cd", 1, "??x", treasures = listOf(TreasureKind.FISHING to "TH"), boosts = boosts)
        // In the first body block, the lines after the first two hold the boost line, the cooldown
        // text, the cooldown and endurance perk lines and the luck line. In the ability block, A
        // gets a tick with rank 1/3 and next 50, B keeps its name with level 25, and C shows as
        // ??x.
        val own = Screens.skill(page, words, false, clicks, icons = false)
        val self = Nav.Skill("MINING")
        // the boost below the XP bar, perk lines with a cooldown, luck for a lucky skill
        assertEquals(listOf(Extras.skillBoostLine(boost), Component.text("cd"), Extras.cooldownPerkLine(boosts.names, 10),
            Extras.endurancePerkLine(boosts.names, 4), Extras.luckLine(boosts.names)).map { it.plain() },
            own.body[0].text.plain().lines().drop(2))
        // the next one to unlock by name, the later ones hidden
        assertEquals(listOf("Abilities", "✔ A · Rank 1/3 · Next 50", "B · Level: 25", "??x · Level: 75"),
            own.body[1].text.plain().lines())
        assertEquals("Stats\nX: 1", own.body[2].text.plain())
        assertEquals(listOf(Nav.Treasures(TreasureKind.FISHING, self), Nav.Guide("MINING", self), Nav.Top("MINING", self),
            Nav.Overview), own.buttons.map { it.nav })
        val bob = Nav.Player("Bob", Nav.Overview)
        val other = Screens.skill(page, words, false, clicks, icons = false, of = bob)
        assertEquals(listOf("cd"), other.body[0].text.plain().lines().drop(2))
        val bobs = Nav.Skill("MINING", bob)
        // Another player's page has no treasures button, its top list marks that player, and the
        // last button returns to the player's Nav instead of the overview.
        assertEquals(listOf(Nav.Guide("MINING", bobs), Nav.Top("MINING", bobs, mark = "Bob"), bob), other.buttons.map { it.nav })
    }

    @Test fun abilityLines() {
        val list = listOf(ab("A", 1, 0, 20), ab("B", 0, 25, 25), ab("C", 0, 75, 75))
        // A's next rank comes first: A is highlighted, B shown as a preview, C hidden
        val bedrock = Screens.abilityLines(list, words, bedrock = true)
        assertEquals(listOf(true, false, false), bedrock.map { l -> l.any { it.color() == GOLD } })
        assertEquals(listOf("✔ A · Rank 1/3 · Next 20\nA does", "B · Level: 25\nB does", "??? · Level: 75"),
            bedrock.map { it.plain() })
        // On Bedrock only the hidden line keeps a hover event, while on Java below the
        // descriptions leave the text and every line has one.
        assertEquals(listOf(false, false, true), bedrock.map { it.hoverEvent() != null })
        val java = Screens.abilityLines(list, words)
        assertEquals(listOf("✔ A · Rank 1/3 · Next 20", "B · Level: 25", "??? · Level: 75"), java.map { it.plain() })
        assertTrue(java.all { it.hoverEvent() != null })
    }

    @Test fun overview() {
        val off = SkillEntry("SALVAGE", "Salvage", "gold_block", 0, 0, null, enabled = false)
        val ov = Overview(50, null, listOf(entry, off), boosts = Boosts(mapOf("Mining" to 2.0)), settings = true)
        val top = Nav.Top(null, Nav.Overview)
        val java = Screens.overview(ov, words, false, clicks, icons = false)
        assertEquals(listOf(Nav.Skill("MINING"), Nav.Again, top), java.buttons.map { it.nav })
        assertEquals(Nav.Close, java.exit?.nav)
        // boost line, power line, preferences link
        assertEquals(3, java.body[0].text.plain().lines().size)
        assertNotNull(java.body[0].text.children().last().clickEvent())
        val bedrock = Screens.overview(ov, words, true, clicks, icons = false)
        // Bedrock turns the preferences link into a button, so its body has one line fewer.
        assertEquals(listOf(Nav.Skill("MINING"), Nav.Again, top, Nav.Preferences(Nav.Overview)), bedrock.buttons.map { it.nav })
        assertEquals(2, bedrock.body[0].text.plain().lines().size)
        val bob = Nav.Player("Bob", top)
        val other = Screens.overview(ov, words, false, clicks, icons = false, of = bob)
        // For another player, the skill and top buttons route through that player, the top list is
        // marked with them, and the player's own back target comes last, with no exit and a single
        // body line.
        assertEquals(listOf(Nav.Skill("MINING", bob), Nav.Again, Nav.Top(null, bob, mark = "Bob"), top), other.buttons.map { it.nav })
        assertNull(other.exit)
        assertEquals(1, other.body[0].text.plain().lines().size)
    }

    @Test fun forBedrock() {
        val key = Key.key("t", "k")
        val label = Component.textOfChildren(Component.text("x%", Screens.LINK), Component.text("w", WHITE),
            Component.text("g", GOLD), Format.bar(0.5, 2))
        val b = Screens.forBedrock(Screen(Component.text("50%"), listOf(Body(Component.text("a%", GRAY), 1)),
            listOf(Button(label, null, 1, Nav.Close, key)), 1, Button(Component.text("e", GRAY), null, 1, Nav.Close, key)))
        assertTrue(b.bedrock)
        // Every percent sign is doubled on Bedrock, in the title, the body and the labels.
        assertEquals("50%%", b.title.plain())
        // the body keeps its colours
        assertEquals("a%%" to GRAY, b.body[0].text.plain() to b.body[0].text.color())
        val (link, white, gold, bar) = b.buttons[0].label.children()
        assertEquals("x%%", link.plain())
        // Bedrock recolours the link to dark blue, clears white, turns gold into dark purple, and
        // gives the bar's two parts dark green and gray.
        assertEquals(listOf(DARK_BLUE, null, DARK_PURPLE, DARK_GREEN, GRAY),
            listOf(link, white, gold, bar.children()[0], bar.children()[1]).map { it.color() })
        assertEquals(DARK_GRAY, b.exit!!.label.color())
    }

    @Test fun boardPages() {
        fun pages(page: Int, rows: Int, next: Boolean) = Screens.pages(
            Board("MINING", "T", List(rows) { Board.Row(it + 1, "p$it", null, 1, false) }, null, page, next)).map { it.second }
        // Page 3 with rows and a next page links to 1, 2 and 4: the first page, the one before and
        // the one after.
        assertEquals(listOf(1, 2, 4), pages(3, 1, true))
        assertEquals(listOf(1), pages(2, 1, false))
        // An empty page 5 still links back to page 1, but an empty first page links to nothing.
        assertEquals(listOf(1), pages(5, 0, true))
        assertEquals(emptyList(), pages(1, 0, true))
    }

    @Test fun boardNavigation() {
        val back = Nav.Overview
        val tabs = listOf(Tab(null, "Power", null), Tab("MINING", "Mining", null))
        val board = Boards.of("MINING", "T", List(10) { "p$it" to 100 }, "Me", 5, 57, hasNext = true, marked = "p1")
        // paging keeps the mark, the own place jumps to its page, other tabs keep the mark
        val bed = Screens.board(board, tabs, back, true, clicks)
        assertEquals(listOf(Nav.Top("MINING", back, 2, "p1"), Nav.Top("MINING", back, 6, "Me"), Nav.Top(null, back, mark = "p1"), back),
            bed.buttons.map { it.nav })
        val java = Screens.board(board, tabs, back, false, clicks)
        assertEquals(listOf(back), java.buttons.map { it.nav })
        // tabs, rows with heads, page links
        assertEquals(3, java.body.size)
        // Player heads, as object components, appear in the Java rows but not in the Bedrock body.
        assertEquals(true to false, java.body[1].text.any { it is ObjectComponent } to bed.body[0].text.any { it is ObjectComponent })
        // A notice replaces the whole body, and only the other tab and back remain as buttons.
        val refused = Screens.board(board, tabs, back, true, clicks, notice = "no")
        assertEquals(listOf("no"), refused.body.map { it.text.plain() })
        assertEquals(listOf(Nav.Top(null, back, mark = "p1"), back), refused.buttons.map { it.nav })
    }
}
