/*
 * Checks UpstreamTexts, which swaps mcMMO's stock texts for bundled ones. The fixture serves Text
 * pairs, the stock form and then the replacement, only for en_US, and converts & codes to §.
 * apply, guide and stats replace a text only while the current one still equals the converted
 * stock form.
 */
package de.jalbezo.mcmmogui.menu

import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class UpstreamTextsTest {
    private val texts = UpstreamTexts({ language ->
        if (language != "en_US") emptyMap() else mapOf(
            "Effects.SubSkills.Overhaul" to UpstreamTexts.Text("&aSub-Skills", "&aAbilities"),
            "Guides.Mining.Section.0" to UpstreamTexts.Text("Old 0", "New 0"),
            "Guides.Mining.Section.1" to UpstreamTexts.Text(null, "New 1"),
            "Mining.SubSkill.BlastMining.Stat" to UpstreamTexts.Text("Blast Mining: &aRank {0}/{1} ({2})", "Blast Mining: {2}, rank {0} of {1}"),
            "Mining.SubSkill.SuperBreaker.Stat" to UpstreamTexts.Text("Length", "Super Breaker length"),
        )
    }, { it.replace('&', '§') })

    @Test
    fun `a text is replaced only while mcMMO's is the stock one, in an English locale`() {
        assertEquals("§aAbilities", texts.apply(Locale.UK, "Effects.SubSkills.Overhaul", "§aSub-Skills"))
        assertEquals("Changed", texts.apply(Locale.US, "Effects.SubSkills.Overhaul", "Changed"))
        assertEquals("§aSub-Skills", texts.apply(Locale.of("pt", "PT"), "Effects.SubSkills.Overhaul", "§aSub-Skills"))
        // language keeps the language alone for German, but language and country for Brazilian
        // Portuguese.
        assertEquals("de", UpstreamTexts.language(Locale.GERMANY))
        assertEquals("pt_BR", UpstreamTexts.language(Locale.of("pt", "BR")))
    }

    @Test
    fun `a guide is bundled whole or not at all, a missing stock standing for a missing section`() {
        val stock = mapOf("Guides.Mining.Section.0" to "Old 0", "Guides.Mining.Section.1" to "!Guides.Mining.Section.1!")
        // Section 1 has no stock text, and mcMMO answers with the !key! form for it, which counts
        // as matching, so both sections are bundled.
        assertEquals(mapOf("Guides.Mining.Section.0" to "New 0", "Guides.Mining.Section.1" to "New 1"),
            texts.guide(Locale.US, "Mining") { stock.getValue(it) })
        // One edited section empties the whole guide.
        assertEquals(emptyMap(), texts.guide(Locale.US, "Mining") { if (it.endsWith("0")) "Edited" else stock.getValue(it) })
    }

    @Test
    fun `stat lines take the bundled form with the values read from the line`() {
        val stock = mapOf("Mining.SubSkill.BlastMining.Stat" to "Blast Mining: §aRank {0}/{1} ({2})", "Mining.SubSkill.SuperBreaker.Stat" to "Length")
        val lines = listOf("§3Blast Mining: §aRank 2/8 (Level 250)", "§3Length: §a12s", "§3Lengthy: 1", "Other")
        // Rank 2, 8 and Level 250 are read from the line and placed in the bundled order. Lengthy
        // only starts like a stock label, so it stays as it is.
        assertEquals(listOf("§3Blast Mining: Level 250, rank 2 of 8", "§3Super Breaker length: §a12s", "§3Lengthy: 1", "Other"),
            texts.stats(Locale.US, "Mining", lines) { stock.getValue(it) })
        assertEquals(lines, texts.stats(Locale.US, "Mining", lines) { "edited" })
    }

    @Test
    fun `bundled texts apply from mcMMO 2_3_000 on`() {
        assertNull(UpstreamTexts.forMcmmo("2.2.049") { it })
        assertEquals("2.3.000", UpstreamTexts.SINCE)
        assertNotNull(UpstreamTexts.forMcmmo("2.3.000-SNAPSHOT") { it })
    }
}
