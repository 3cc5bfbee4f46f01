/*
 * Checks how Guide.blocks splits a guide section into heading and text blocks.
 */
package de.jalbezo.mcmmogui.text

import de.jalbezo.mcmmogui.text.Guide.Block
import kotlin.test.Test
import kotlin.test.assertEquals

class GuideTest {
    @Test fun blocks() {
        // Lines in §3 are headings, and §e lines join with single spaces. A bare §e or a line in
        // another colour starts a new block, and no space is put between CJK characters.
        val section = listOf("§3Intro", "§eFirst  line", "§esecond", "§e", "§aOwn line", "§eafter", "§3§lNext",
            "漢字。", "§e続き!", "§e続", "end", "§bx", "ok!", "続", "§e", "は。  x").joinToString("\n")
        assertEquals(listOf(Block(true, "Intro"), Block(false, "First line second"), Block(false, "Own line"),
            Block(false, "after"), Block(true, "Next"), Block(false, "漢字。続き!続 end"), Block(false, "x"),
            Block(false, "ok! 続"), Block(false, "は。x")), Guide.blocks(section))
    }
}
