/*
 * Unit-tests Extras' text builders: the rates summary, the boost lines for the overview and a
 * skill page, and the treasure pages with their rows. Expected strings come from t, which reads
 * Texts.current, so the checks hold for the current locale. Colors are compared as plain()/color()
 * pairs.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.text.Texts
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor.WHITE
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class ExtrasTest {
    private fun t(key: String, vararg args: Any?) = Texts.current.get(key, *args)

    @Test fun rates() {
        assertEquals("", Extras.rates(emptyMap(), 1.0))
        // When every skill shares one rate, the summary names none of them.
        assertEquals(t("menu.boosts.every-skill", "×2"), Extras.rates(mapOf("a" to 2.0, "b" to 2.0), 1.0))
        assertEquals("×2", Extras.rates(mapOf("a" to 2.0), 1.0, skillsFirst = true))
        // a tie goes to the neutral rate, which goes unsaid
        assertEquals("a ×2", Extras.rates(mapOf("a" to 2.0, "b" to 1.0), 1.0))
        // The most common rate, ×2, becomes the every-other-skill tail, and the odd skill c is
        // listed before it.
        assertEquals("c ×1 · " + t("menu.boosts.every-other-skill", "×2"),
            Extras.rates(mapOf("a" to 2.0, "b" to 2.0, "c" to 1.0), 1.0))
    }

    @Test fun boostLine() {
        // Default Boosts give no line at all.
        assertNull(Extras.boostText(Boosts()))
        val perk = Extras.boostText(Boosts(perks = mapOf("a" to 1.5)))!!
        assertEquals(t("menu.boosts.line.perk", "×1.5") to Screens.SOFT, perk.plain() to perk.color())
        val event = Boosts(mapOf("a" to 2.0))
        val gold = Extras.boostText(event)!!
        assertEquals(t("menu.boosts.line.event", t("menu.boosts.every-skill", "×2")) to Screens.HIGHLIGHT, gold.plain() to gold.color())
        // a nerf is not gold; with a perk, the rates taken together follow
        val nerf = Extras.boostText(Boosts(mapOf("a" to 0.5), perks = mapOf("a" to 2.0)))!!
        // An event at ×0.5 and a perk at ×2 combine to the ×1 shown.
        assertEquals(t("menu.boosts.line.event-perk", t("menu.boosts.every-skill", "×0.5"), "×1") to WHITE, nerf.plain() to nerf.color())
        // An unannounced rate uses the plain rate line instead of the event line, in white.
        val quiet = Extras.boostText(Boosts(mapOf("a" to 2.0), announced = false))!!
        assertEquals(t("menu.boosts.line.rate", t("menu.boosts.every-skill", "×2")) to WHITE, quiet.plain() to quiet.color())
        // Only the Java overview line carries a hover event.
        assertNull(Extras.overviewBoostLine(event, bedrock = true)!!.hoverEvent())
        assertNotNull(Extras.overviewBoostLine(event, bedrock = false)!!.hoverEvent())
    }

    @Test fun skillBoostLine() {
        assertEquals(t("menu.boosts.line.perk", "×1.5"), Extras.skillBoostLine(SkillBoost(null, 1.5, 1.5)).plain())
        val nerf = Extras.skillBoostLine(SkillBoost(0.5, null, 0.5, belowNormal = true))
        assertEquals(t("menu.boosts.skill.now", "×0.5") to WHITE, nerf.plain() to nerf.color())
        // A rate of ×2 and a perk of ×1.5 multiply to the ×3 shown first, and the breakdown
        // follows.
        val both = Extras.skillBoostLine(SkillBoost(2.0, 1.5, 3.0, announced = false))
        assertEquals(t("menu.boosts.skill.now", "×3") + " · " + t("menu.boosts.skill.rate", "×2") + ", " +
            t("menu.boosts.skill.perk", "×1.5"), both.plain())
        assertEquals(Extras.DONE, both.children()[0].color())
    }

    @Test fun treasureRows() {
        fun item(id: String, chance: Double? = null) = TreasureItem(id, "k", customName = id, chance = chance)
        fun row(name: String, items: List<TreasureItem>, others: Int = 0, rate: Double? = null) =
            TreasureRow(Component.text(name), rate = rate, items = items, others = List(others) { Component.text("o$it") })
        val kind = TreasureKind.HYLIAN_LUCK
        // Row a has one item with a chance and one other block, the middle row is empty, and row b
        // has two items without chance, four other blocks and a 0.2 rate.
        val page = TreasurePage(kind, "H", 0, 0, 10, 20, null, listOf(row("a", listOf(item("x", 5.0)), 1),
            row("empty", emptyList()), row("b", listOf(item("y"), item("z")), 4, 0.2)))
        val back = Nav.Skill("HERBALISM")
        val here = Nav.Treasures(kind, back)
        // without icons a button a row with items, keeping its index among all rows
        val java = Extras.treasures(page, words, false, clicks, back, icons = false)
        // The empty row at index 1 gets no button, so the buttons point at rows 0 and 2 and then
        // back.
        assertEquals(listOf(Nav.TreasureRow(here, 0), Nav.TreasureRow(here, 2), back), java.buttons.map { it.nav })
        assertEquals(listOf("a " + t("menu.treasures.more-blocks", "1"), "b " + t("menu.treasures.more-blocks", "4") + " · 0.2 %"),
            java.buttons.dropLast(1).map { it.label.plain() })
        // Bedrock names up to three other blocks
        assertEquals(listOf("a, o0", "b " + t("menu.treasures.more-blocks", "4") + " · 0.2 %"),
            Extras.treasures(page, words, true, clicks, back).buttons.dropLast(1).map { it.label.plain() })
        // Row 1 has no items and index 3 is past the end; both give null.
        assertNull(Extras.treasureRow(page, 1, words, clicks, here) ?: Extras.treasureRow(page, 3, words, clicks, here))
        // A row page lists its blocks, then each item with its chance text.
        assertEquals(listOf(t("menu.treasures.blocks") + ": a, o0", "x · " + Extras.chanceText(kind, 5.0).plain()),
            Extras.treasureRow(page, 0, words, clicks, here)!!.body[0].text.plain().lines())
    }
}
