/*
 * Reads what mcMMO keeps beside the skills: the XP rates and perks behind the boost lines, the
 * player's switches and how to turn them, and the treasure tables behind the treasure pages.
 * Members that McmmoMembers names are reached through it; the rest through mcMMO's own API. Reads
 * for a player go through optional, which logs each kind of failure once and falls back, while
 * the check functions let failures through so the self-check can report them.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.config.experience.ExperienceConfig
import com.gmail.nossr50.config.treasure.FishingTreasureConfig
import com.gmail.nossr50.config.treasure.TreasureConfig
import com.gmail.nossr50.datatypes.player.McMMOPlayer
import com.gmail.nossr50.datatypes.skills.PrimarySkillType
import com.gmail.nossr50.datatypes.skills.SubSkillType
import com.gmail.nossr50.datatypes.treasure.Rarity
import com.gmail.nossr50.datatypes.treasure.Treasure
import com.gmail.nossr50.mcMMO
import com.gmail.nossr50.util.Permissions
import com.gmail.nossr50.util.random.ProbabilityUtil
import com.gmail.nossr50.util.skills.PerksUtils
import com.gmail.nossr50.util.skills.RankUtils
import de.jalbezo.mcmmogui.text.Legacy
import java.util.Locale
import java.util.logging.Logger
import net.kyori.adventure.text.Component
import org.bukkit.Material
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.LeatherArmorMeta
import org.bukkit.inventory.meta.PotionMeta

/**
 * Boosts, switches and treasures, read from the server's mcMMO for the menus.
 */
class McmmoExtras(logger: Logger, private val mcmmoVersion: String, private val source: McmmoSource) {

    // Resolved once, on first use; null where this mcMMO lacks the member.
    private val skillRate by lazy { McmmoMembers.method(McmmoMembers.SKILL_RATE) }
    private val globalRateSet by lazy { McmmoMembers.method(McmmoMembers.GLOBAL_RATE_SET) }
    private val skillRateSet by lazy { McmmoMembers.method(McmmoMembers.SKILL_RATE_SET) }
    private val originalRate by lazy { McmmoMembers.field(McmmoMembers.ORIGINAL_XP_RATE) }
    private val xpPerk by lazy { McmmoMembers.method(McmmoMembers.XP_PERK) }
    private val levelUpSounds by lazy { McmmoMembers.method(McmmoMembers.LEVEL_UP_SOUNDS) }
    private val toggleSounds by lazy { McmmoMembers.method(McmmoMembers.TOGGLE_LEVEL_UP_SOUNDS) }
    private val disabledBars by lazy { McmmoMembers.field(McmmoMembers.DISABLED_BARS) }
    private val bars by lazy { McmmoMembers.barSetting() }
    private val loadedYaml by lazy { McmmoMembers.field(McmmoMembers.LOADED_YAML) }

    /** The player's boosts: the server's rates with the player's perks beside them. */
    fun boosts(player: Player, mmo: McMMOPlayer): Boosts = source.optional("XP boosts", Boosts()) {
        val skills = nonChild()
        checkBoosts().copy(
            perks = skills.associate { source.name(it) to xpPerk(player, it) },
            // Child skills have lucky perks of their own, so every skill with a command is asked.
            luck = source.skills().filter { player.hasPermission(Nodes.lucky(it)) }.map(source::name),
            // The reduction of a long cooldown in whole percent: halved 50, thirded 33, quartered 25.
            cooldown = cooldownCut(PerksUtils.handleCooldownPerks(player, COOLDOWN_BASE)),
            // The nodes run longest first, 12, 8 and 4 seconds; the first one held counts.
            endurance = Nodes.ENDURANCE.indexOfFirst(player::hasPermission).takeIf { it >= 0 }?.let { 12 - 4 * it },
        )
    }

    /** The server's rates, the neutral one, the event and the perk names; no perks of a player. */
    fun checkBoosts(): Boosts {
        val config = ExperienceConfig.getInstance()
        val skills = nonChild()
        // From 2.3 each skill has its own rate; before, the global one applies to all.
        val rates = skills.associate { skill ->
            source.name(skill) to (skillRate?.invokeWithArguments(config, skill) as Double? ?: config.experienceGainsGlobalMultiplier)
        }
        // The latest time a rate was set; 0 or less means never.
        val set = (listOfNotNull(globalRateSet?.invokeWithArguments(config) as Long?) +
            skills.mapNotNull { skillRateSet?.invokeWithArguments(config, it) as Long? }).filter { it > 0 }.maxOrNull()
        return Boosts(
            rates = rates,
            normal = normal(),
            announced = mcMMO.p.isXPEventEnabled,
            since = set?.let { (System.currentTimeMillis() - it).coerceAtLeast(0) },
            names = perkNames(),
        )
    }

    /** The rate xprate returns to: its ORIGINAL_XP_RATE, read off the xprate command; 1.0 without it. */
    private fun normal(): Double {
        val field = originalRate ?: return 1.0
        val executor = mcMMO.p.getCommand("xprate")?.executor
        return if (field.declaringClass.isInstance(executor)) field.getDouble(executor) else 1.0
    }

    /** mcMMO's own XP perk multiplier where it has one, else what its perks make of one point. */
    private fun xpPerk(player: Player, skill: PrimarySkillType): Double =
        xpPerk?.invokeWithArguments(player, skill) as Double?
            // Through a String, so the float 1.1 reads as 1.1 and not 1.100000023841858.
            ?: PerksUtils.handleXpPerks(player, 1f, skill).toString().toDouble()

    /** The perks' names in mcMMO's words, the English defaults where a key is missing. */
    private fun perkNames(): PerkNames {
        val default = PerkNames()
        fun name(key: String, fallback: String) =
            source.locale.raw(key).takeUnless(Legacy::missing)?.let { Legacy.strip(it).trim() }?.ifEmpty { null } ?: fallback
        return PerkNames(
            name("Perks.XP.Name", default.xp),
            name("Perks.Lucky.Name", default.lucky),
            name("Perks.Cooldowns.Name", default.cooldowns),
            name("Perks.ActivationTime.Name", default.activation),
        )
    }

    /** Whether the player stands at the skill's level cap, or at the power level cap. */
    fun capped(mmo: McMMOPlayer, skill: PrimarySkillType): Boolean = source.optional("level caps", false) { mmo.hasReachedLevelCap(skill) }

    /** The player's switches; null where the player may not run its command or this mcMMO has none. */
    fun switches(player: Player, mmo: McMMOPlayer): Switches {
        fun may(setting: Setting) = source.mayRun(player, command(setting))
        return Switches(
            abilities = source.optional("super abilities switch", null) { mmo.abilityUse.takeIf { may(Setting.ABILITIES) } },
            notifications = source.optional("notifications switch", null) { mmo.useChatNotifications().takeIf { may(Setting.NOTIFICATIONS) } },
            sound = source.optional("level-up sound switch", null) {
                if (toggleSounds == null || !may(Setting.SOUND)) null else levelUpSounds?.invokeWithArguments(mmo) as Boolean?
            },
            xpBars = source.optional("XP bars switch", null) { xpBars(mmo).takeIf { may(Setting.XP_BARS) } },
            sneakOnly = source.optional("sneak setting", false) { mcMMO.p.generalConfig.abilitiesOnlyActivateWhenSneaking },
            // mcMMO's hourly tip reminds players whose notifications are off.
            reminder = source.optional("player tips setting", false) { mcMMO.p.advancedConfig.allowPlayerTips() },
        )
    }

    /** Whether any non-child skill's bar is shown; null where the bars are off or unreachable. */
    private fun xpBars(mmo: McMMOPlayer): Boolean? {
        if (!ExperienceConfig.getInstance().isExperienceBarsEnabled || bars == null) return null
        @Suppress("UNCHECKED_CAST")
        val disabled = disabledBars?.get(mmo.experienceBarManager) as Set<PrimarySkillType>? ?: return null
        return TreasureMath.barsOn(disabled, McmmoSkills.nonChild)
    }

    /** The command a switch's menu action runs, without its arguments. */
    private fun command(setting: Setting): String = when (setting) {
        Setting.ABILITIES -> Action.Abilities
        Setting.NOTIFICATIONS -> Action.Notifications
        Setting.SOUND -> Action.LevelUpSound
        Setting.XP_BARS -> Action.XpBars(true)
    }.command.substringBefore(' ')

    /** Turns one switch to [desired] through mcMMO; true once it stands there. */
    fun set(mmo: McMMOPlayer, setting: Setting, desired: Boolean): Boolean = source.optional("${setting.key} switch", false) {
        val player = mmo.player
        val now = setting.of(switches(player, mmo)) ?: return@optional false
        if (now != desired) when (setting) {
            Setting.ABILITIES -> mmo.toggleAbilityUse()
            Setting.NOTIFICATIONS -> mmo.toggleChatNotifications()
            Setting.SOUND -> toggleSounds?.invokeWithArguments(mmo)
            // Resetting shows every bar again; hiding hides them skill by skill.
            Setting.XP_BARS -> bars?.let { if (desired) it.reset(mmo.experienceBarManager) else it.hideAll(mmo.experienceBarManager) }
        }
        setting.of(switches(player, mmo)) == desired
    }

    /** Whether the switch keeps the skill's super ability off. */
    fun abilitiesOff(switches: Switches, skill: PrimarySkillType): Boolean =
        switches.abilities == false && source.optional("super abilities", null) { mcMMO.p.skillTools.getSuperAbility(skill) } != null

    /** Blast Mining's name, which the super abilities switch turns off as well. */
    fun blastMining(): String = source.optional("Blast Mining's name", "") { source.name(SubSkillType.MINING_BLAST_MINING) }

    /** The skill's treasure kinds that the player has and that have treasures, each with its name. */
    fun treasureLinks(player: Player, mmo: McMMOPlayer, skill: PrimarySkillType): List<Pair<TreasureKind, String>> =
        TreasureKind.of(skill.name).mapNotNull { kind -> treasures(player, mmo, kind)?.let { kind to it.name } }

    /** The kind's page at the player's level or rank and luck; null without the sub-skill or treasures. */
    fun treasures(player: Player, mmo: McMMOPlayer, kind: TreasureKind): TreasurePage? = source.optional("${kind.name} treasures", null) {
        val sub = sub(kind)?.takeIf { Permissions.isSubSkillEnabled(player, it) } ?: return@optional null
        val skill = PrimarySkillType.valueOf(kind.skillId)
        page(kind, sub, mmo, mmo.getSkillLevel(skill), RankUtils.getRank(player, sub), player.hasPermission(Nodes.lucky(skill)))
    }

    /** Every kind's page at the top rank, for the self-check. */
    fun checkTreasures(): List<TreasurePage> = TreasureKind.entries.mapNotNull { kind ->
        sub(kind)?.let { page(kind, it, null, CHECK_LEVEL, RankUtils.getHighestRank(it), lucky = false) }
    }

    /** The members of [McmmoMembers] that this mcMMO lacks. */
    fun missingMembers(): List<String> = McmmoMembers.missing(mcmmoVersion)

    private fun sub(kind: TreasureKind): SubSkillType? = SubSkillType.entries.firstOrNull { it.name == kind.subSkill }

    private fun page(kind: TreasureKind, sub: SubSkillType, mmo: McMMOPlayer?, level: Int, rank: Int, lucky: Boolean): TreasurePage? {
        val name = source.name(sub)
        val ranks = RankUtils.getHighestRank(sub)
        // A player below the first rank sees the first rank's table, with the level it unlocks at.
        val shown = rank.coerceAtLeast(1)
        val next = if (rank < ranks) RankUtils.getRankUnlockLevel(sub, rank + 1) else null
        val unlock = if (rank < 1 && ranks > 0) RankUtils.getRankUnlockLevel(sub, 1) else null
        val page = when (kind) {
            TreasureKind.FISHING -> {
                val rows = fishingRows(shown)
                TreasurePage(kind, name, rank, ranks, level, next, TreasureMath.total(rows.map { (it.rate ?: 0.0) to it.items.isNotEmpty() }), rows, unlock)
            }
            TreasureKind.SHAKE -> {
                val rows = FishingTreasureConfig.getInstance().shakeMap.entries.sortedBy { it.key.name }.map { (mob, drops) ->
                    // The share of shakes each drop gets, over mcMMO's 100 whole-number rolls.
                    val shares = TreasureMath.shake(drops.map { it.dropChance })
                    TreasureRow(Component.translatable(mob.translationKey), items = drops.zip(shares).filter { it.second > 0 }.map { (t, c) -> item(t.drop, c) })
                }
                val chance = TreasureMath.lucky(mcMMO.p.advancedConfig.getShakeChance(shown), lucky)
                TreasurePage(kind, name, rank, ranks, level, next, chance, rows, unlock)
            }
            // Every treasure of a block rolls on its own.
            TreasureKind.ARCHAEOLOGY -> byBlock(kind, sub, name, TreasureConfig.getInstance().excavationMap, "Excavation", level, rank, lucky, false, null)
            // The block's treasures roll in order and the first that drops ends it, once Hylian Luck itself succeeds.
            TreasureKind.HYLIAN_LUCK -> byBlock(kind, sub, name, TreasureConfig.getInstance().hylianMap, "Hylian_Luck", level, rank, lucky, true,
                ProbabilityUtil.chanceOfSuccessPercentage(mmo, sub, lucky))
        }
        return page?.takeIf { Extras.rows(it).isNotEmpty() }
    }

    /** One row a rarity, in mcMMO's words and colours where its template reads, with the tier's rate. */
    private fun fishingRows(tier: Int): List<TreasureRow> {
        val config = FishingTreasureConfig.getInstance()
        val names = Extras.rarityNames(source.locale.raw(RARITY_TEMPLATE))
        return Extras.RARITIES.mapIndexedNotNull { i, (id, _) ->
            val rarity = Rarity.entries.firstOrNull { it.name == id } ?: return@mapIndexedNotNull null
            TreasureRow(
                Component.text(names?.get(i)?.first ?: Extras.rarityFallback(i)),
                names?.get(i)?.second ?: Extras.rarityColour(i),
                config.getItemDropRate(tier, rarity),
                config.fishingRewards[rarity].orEmpty().map { item(it.drop) },
            )
        }
    }

    /** A page of blocks grouped by equal treasures, each group named by the block group its treasures share. */
    private fun byBlock(
        kind: TreasureKind, sub: SubSkillType, name: String, map: Map<String, List<Treasure>>, section: String,
        level: Int, rank: Int, lucky: Boolean, sequential: Boolean, chance: Double?,
    ): TreasurePage? {
        val ranks = RankUtils.getHighestRank(sub)
        val gate = if (ranks > 0) RankUtils.getRankUnlockLevel(sub, 1) else 0
        // Keyed by the items they drop, so blocks with equal treasures fall into one group.
        val entries = map.toSortedMap().mapValues { (_, list) -> list.map { TreasureMath.Entry(item(it.drop), it.dropLevel, it.dropChance) } }
        val levels = TreasureMath.byLevel(entries, level, gate, sequential, lucky) ?: return null
        val rows = blockRows(levels.groups, droppers(section), ::blockName)
        return TreasurePage(kind, name, rank, ranks, level, levels.nextLevel, chance, rows, levels.unlockLevel)
    }

    /** Each treasure material's Drops_From words, read from the treasure file mcMMO loaded. */
    private fun droppers(section: String): Map<String, List<String>> = source.optional("treasure droppers", emptyMap()) {
        val yaml = loadedYaml?.get(TreasureConfig.getInstance()) as ConfigurationSection?
        val root = yaml?.getConfigurationSection(section) ?: return@optional emptyMap()
        // A key is MATERIAL or MATERIAL|data.
        root.getKeys(false).groupBy({ it.substringBefore('|').uppercase(Locale.ROOT) }, { root.getStringList("$it.Drops_From") })
            .mapValues { it.value.flatten() }
    }

    private fun blockName(key: String): Component =
        Material.matchMaterial(key)?.let { Component.translatable(it.translationKey) } ?: Component.text(key.replace('_', ' '))

    /** A dropped item: its id, name, amount and, for potions and leather, its tint. */
    private fun item(drop: ItemStack, chance: Double? = null): TreasureItem {
        val type = drop.type
        val id = type.name.lowercase(Locale.ROOT)
        val meta = if (drop.hasItemMeta()) drop.itemMeta else null
        val potion = meta as? PotionMeta
        val base = potion?.basePotionType
        return TreasureItem(
            id = id,
            translationKey = if (id in Potions.ITEMS) Potions.translationKey(type.translationKey, base?.name?.lowercase(Locale.ROOT)) else type.translationKey,
            amount = drop.amount,
            customName = meta?.takeIf { it.hasDisplayName() }?.let { Legacy.strip(it.displayName) },
            chance = chance,
            tint = when {
                potion != null -> Potions.color(
                    potion.takeIf { it.hasColor() }?.color?.asRGB(),
                    (base?.potionEffects.orEmpty() + potion.customEffects).map { Potions.Effect(it.type.color.asRGB(), it.amplifier, it.hasParticles()) },
                )
                meta is LeatherArmorMeta -> meta.color.asRGB()
                else -> null
            },
        )
    }

    private fun nonChild(): List<PrimarySkillType> = source.skills().filterNot(McmmoSkills::isChild)

    companion object {
        /**
         * One row a group of blocks: named by its shortest block, the others behind it, and headed by
         * the block group (bushes, flowers, pots) that every one of its treasures drops from.
         */
        internal fun blockRows(
            groups: List<TreasureMath.Group<TreasureItem>>, droppers: Map<String, List<String>>, name: (String) -> Component,
        ): List<TreasureRow> = groups.map { group ->
            val first = TreasureMath.shortest(group.blocks)
            TreasureRow(
                name(group.blocks[first]),
                items = group.items.map { (item, chance) -> item.copy(chance = chance) },
                others = group.blocks.filterIndexed { i, _ -> i != first }.map(name),
                group = Extras.groupName(TreasureMath.sharedDroppers(group.items.map { it.first.id.uppercase(Locale.ROOT) }, droppers)),
            )
        }

        /** A cooldown perk's cut in whole percent, from what the perk leaves of [COOLDOWN_BASE]; null for none. */
        internal fun cooldownCut(left: Int): Int? = Math.round(100 - left * 100.0 / COOLDOWN_BASE).toInt().takeIf { it > 0 }

        /** The locale line that names and colours the rarities, {0} to {5}. */
        private const val RARITY_TEMPLATE = "Fishing.SubSkill.TreasureHunter.Stat.Extra"
        internal const val COOLDOWN_BASE = 1_000_000
        /** The level the self-check's made-up player stands at. */
        private const val CHECK_LEVEL = 1000
    }
}
