// PLACEHOLDER (coordinator): to be replaced by the McmmoExtras helper.
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.datatypes.player.McMMOPlayer
import com.gmail.nossr50.datatypes.skills.PrimarySkillType
import java.util.logging.Logger
import org.bukkit.entity.Player

class McmmoExtras(private val logger: Logger, mcmmoVersion: String, private val source: McmmoSource) {
    fun boosts(player: Player, mmo: McMMOPlayer): Boosts = TODO()
    fun checkBoosts(): Boosts = TODO()
    fun capped(mmo: McMMOPlayer, skill: PrimarySkillType): Boolean = TODO()
    fun switches(player: Player, mmo: McMMOPlayer): Switches = TODO()
    fun set(mmo: McMMOPlayer, setting: Setting, desired: Boolean): Boolean = TODO()
    fun abilitiesOff(switches: Switches, skill: PrimarySkillType): Boolean = TODO()
    fun blastMining(): String = TODO()
    fun treasureLinks(player: Player, mmo: McMMOPlayer, skill: PrimarySkillType): List<Pair<TreasureKind, String>> = TODO()
    fun treasures(player: Player, mmo: McMMOPlayer, kind: TreasureKind): TreasurePage? = TODO()
    fun checkTreasures(): List<TreasurePage> = TODO()
    fun missingMembers(): List<String> = TODO()
}
