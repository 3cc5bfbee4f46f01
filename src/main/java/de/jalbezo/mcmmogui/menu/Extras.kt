/*
 * Builds the Adventure text components and screens for experience boosts, treasure pages and the
 * preferences screen, and every visible string comes through t from the current translation. Boost
 * lines run through rates and perSkill, which fold per-skill multipliers into short summaries.
 * Treasure screens go from treasures, which lists the rows, to treasureRow, which shows a single
 * row, and both are built from rowName, fullName, iconLine and phrase. Preferences turns Switches
 * into Switch values and then into buttons whose Nav.Run returns to the same screen, where
 * feedback supplies the message after a change. Apart from its constant tables the object holds no
 * state.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.text.Format
import de.jalbezo.mcmmogui.text.LabelWidth
import de.jalbezo.mcmmogui.text.Legacy
import de.jalbezo.mcmmogui.text.Texts
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.JoinConfiguration
import net.kyori.adventure.text.event.HoverEvent
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextColor
import net.kyori.adventure.text.format.TextDecoration
import net.kyori.adventure.text.`object`.ObjectContents
import net.kyori.adventure.text.`object`.PlayerHeadObjectContents
import java.util.Base64
import java.util.UUID

/**
 * Texts and components for boosts, treasures and preferences.
 */
object Extras {

    /** Heads drawn instead of a sprite: profile name, profile id and skin texture hash. */
    private val HEADS = mapOf(
        "creeper_head" to Triple("MHF_Creeper", "057b1c47-1321-4863-a6fe-8887f9ec265f", "ba5e95735a3f3772b1b485e1502807ae396a72c61bfd36ab41fa71bec2f64aa2"),
        "skeleton_skull" to Triple("MHF_Skeleton", "a3f427a8-18c5-49c5-a4fb-64c6e0e1e0a8", "22795c3c6f36d67decf9a3195e128040bec5226b055f2b16d46fa19a9180e023"),
        "wither_skeleton_skull" to Triple("MHF_WSkeleton", "7ed571a5-9fb8-416c-8b9d-fb2f446ab5b2", "ba96e9d76bed30090ce6e2d8425996594eec6d68ac88cf07356e9814834243ec"),
        "zombie_head" to Triple("MHF_Zombie", "daca2c3d-719b-41f5-b624-e4039e6c04bd", "d97e4259379a06f24843c1bb42f2df35c13f801ad079f715bded488db8f57c3"),
    )

    /** The block groups that [groupName] can name. */
    private val GROUPS = setOf("bushes", "flowers", "pots")

    /**
     * Matches `{N}` with one or more digits; group 1 is the index into the values that phrase
     * fills in.
     */
    private val PLACEHOLDER = Regex("\\{(\\d+)\\}")

    /** The rarity tiers and their default colour codes. */
    val RARITIES = listOf(
        "COMMON" to '7',
        "UNCOMMON" to 'a',
        "RARE" to '9',
        "EPIC" to 'd',
        "LEGENDARY" to '6',
        "MYTHIC" to 'b',
    )

    /** One rarity name in a template: a colour code, the name, a colon and any trailing format codes. */
    private val NAME = Regex("[§&]([0-9a-fA-F])([^§&{}\\n]+?):\\s*(?:[§&][0-9a-fk-orA-FK-OR]\\s*)*\$")

    /** Every legacy colour code, to read what colour a rarity name is given. */
    private val CODES = mapOf(
        '0' to NamedTextColor.BLACK, '1' to NamedTextColor.DARK_BLUE,
        '2' to NamedTextColor.DARK_GREEN, '3' to NamedTextColor.DARK_AQUA,
        '4' to NamedTextColor.DARK_RED, '5' to NamedTextColor.DARK_PURPLE,
        '6' to NamedTextColor.GOLD, '7' to NamedTextColor.GRAY,
        '8' to NamedTextColor.DARK_GRAY, '9' to NamedTextColor.BLUE,
        'a' to NamedTextColor.GREEN, 'b' to NamedTextColor.AQUA,
        'c' to NamedTextColor.RED, 'd' to NamedTextColor.LIGHT_PURPLE,
        'e' to NamedTextColor.YELLOW, 'f' to NamedTextColor.WHITE,
    )

    private const val WRITTEN_OUT = 4

    /** A treasure drawn as a player head with a fixed skin, or null where there is none. */
    internal fun head(item: String): Component? {
        // Only items listed in HEADS get a head; any other item gives null, so icon falls back to
        // a sprite.
        val (name, id, texture) = HEADS[item] ?: return null
        // The skin is passed as the "textures" profile property: a JSON object naming the skin
        // URL, Base64-encoded in UTF-8.
        val properties = """{"textures":{"SKIN":{"url":"http://textures.minecraft.net/texture/$texture"}}}"""
        val encoded = Base64.getEncoder().encodeToString(properties.toByteArray(Charsets.UTF_8))
        // The head is built from the fixed profile name, the parsed UUID and the encoded texture,
        // with the hat layer shown.
        return Component.`object`(
            ObjectContents.playerHead()
                .name(name)
                .id(UUID.fromString(id))
                .profileProperty(PlayerHeadObjectContents.property("textures", encoded))
                .hat(true)
                .build()
        )
    }

    /** A treasure's icon: its head where there is one, else its sprite, tinted for potions and leather. */
    internal fun icon(item: TreasureItem): Component? {
        // A head always wins over a sprite and is never tinted.
        head(item.id)?.let { return it }

        // With no sprite either, the result is null, and iconLine then writes the item's name
        // instead of drawing it.
        val sprite = Screens.sprite(item.id) ?: return null

        // The item's own tint, else the default potion colour for potions.
        val tint = item.tint ?: if (item.id in Potions.ITEMS) Potions.BASE_COLOR else null

        // A tint, whether the item's own or the potion default, comes before the leather default.
        // For example, leather_helmet with tint 0x112233 gets that colour, and without a tint it
        // gets LEATHER.
        return when {
            tint != null -> sprite.color(TextColor.color(tint))
            item.id.startsWith("leather_") -> sprite.color(LEATHER)
            else -> sprite
        }
    }

    /** The default leather colour, for leather sprites with no tint of their own. */
    val LEATHER: TextColor = TextColor.color(0xA06540)

    /** Something done or confirmed. */
    val DONE: TextColor = NamedTextColor.GREEN

    /**
     * Every text is looked up on each call through Texts.current, so a change of language shows at
     * once; this is why PREFERENCES and TREASURES are getters rather than stored values.
     */
    private fun t(key: String, vararg args: Any?): String = Texts.current.get(key, *args)

    /**
     * The translated names of a list of block groups, joined. Null for an empty list or
     * one with a word that isn't a group.
     */
    fun groupName(words: List<String>): Component? {
        // Words are checked case-insensitively, and one unknown word voids the whole name. For
        // example, ["Flowers", "pots"] gives the translations of menu.treasures.group.flowers and
        // menu.treasures.group.pots joined by ", ".
        if (words.isEmpty() || words.any { it.lowercase() !in GROUPS }) return null
        return Component.text(words.joinToString(", ") { t("menu.treasures.group.${it.lowercase()}") })
    }

    /**
     * Fills in `{0}`, `{1}` and so on with the values given. A `{N}` with no value
     * for it stands unfilled.
     */
    internal fun phrase(key: String, vararg values: String): Component {
        // The template is looked up without arguments so that its `{N}` markers survive for the
        // loop below.
        val template = t(key)
        val parts = mutableListOf<Component>()
        var at = 0
        // Walks the markers left to right, with at marking the end of the last one handled. Text
        // between markers is SOFT and values are WHITE. For example, "about {0} each" with ["1 in
        // 20"] gives "about " soft, "1 in 20" white and " each" soft.
        PLACEHOLDER.findAll(template).forEach { match ->
            if (match.range.first > at) parts += Component.text(template.substring(at, match.range.first), Screens.SOFT)
            // An index past the values keeps the marker itself, so "{2}" with two values stays
            // "{2}", though it is still drawn in white.
            val value = match.groupValues[1].toInt().let { if (it in values.indices) values[it] else match.value }
            parts += Component.text(value, NamedTextColor.WHITE)
            at = match.range.last + 1
        }
        // Text after the last marker, or the whole template when there is no marker, is added in
        // SOFT.
        if (at < template.length) parts += Component.text(template.substring(at), Screens.SOFT)
        return Component.textOfChildren(*parts.toTypedArray())
    }

    /** The preferences title. */
    val PREFERENCES: String get() = t("menu.title.preferences")

    /** Treasures, for the button on a skill's page. */
    val TREASURES: String get() = t("menu.treasures")

    /**
     * The rarity names and colours read from a template, one per tier. Null as soon as
     * one tier can't be read.
     */
    fun rarityNames(template: String): List<Pair<String, TextColor>>? =
        (0 until RARITIES.size).map { tier ->
            val upTo = template.substringBefore("{$tier}", "")
            // For tier n, upTo is the template before "{n}". It is empty when "{n}" is missing or
            // opens the template, and then the map's lambda returns null from rarityNames itself,
            // because map is inline.
            if (upTo.isEmpty()) return null

            // Only the text after the previous tier's marker is searched. For tier 0, "{-1}" is
            // not found, so the whole of upTo is kept.
            val thisTier = upTo.substringAfterLast("{${tier - 1}}")
            // NAME is anchored at the end, so it takes the name sitting right before the marker.
            // For example, in "&7Common: {0} &aUncommon: &l{1}", tier 1 searches " &aUncommon: &l"
            // and finds code 'a' and name "Uncommon".
            val found = NAME.findAll(thisTier).lastOrNull() ?: return null
            // The name is stripped of legacy codes by Legacy.strip and trimmed; a name that ends
            // up empty voids the whole list.
            val text = Legacy.strip(found.groupValues[2]).trim()
            if (text.isEmpty()) return null

            // Group 1 is exactly one character, so single() holds. It is lowercased so that 'A'
            // and 'a' map to the same colour.
            text to rarityColour(tier, found.groupValues[1].lowercase().single())
        }

    /** The colour of a tier's name: white for the first tier, else the colour of its code. */
    fun rarityColour(index: Int, code: Char = RARITIES[index].second): TextColor =
        if (index == 0) NamedTextColor.WHITE else CODES[code] ?: NamedTextColor.WHITE

    /** The translated default name of a tier. */
    fun rarityFallback(index: Int): String = t("menu.rarity.${RARITIES[index].first.lowercase()}")

    /**
     * Rates in short: one rate when every skill shares it, otherwise the skills that differ
     * from the most common rate, followed by that rate for every other skill unless it is
     * the neutral one.
     */
    fun rates(values: Map<String, Double>, neutral: Double, skillsFirst: Boolean = false): String {
        // An empty map gives an empty string.
        if (values.isEmpty()) return ""
        val distinct = values.values.distinct()
        // When every skill shares one rate, only that rate is shown. With skillsFirst it is shown
        // bare, because the caller's template places it; otherwise it is wrapped in
        // menu.boosts.every-skill.
        if (distinct.size == 1) {
            val rate = Format.rate(distinct.single())
            return if (skillsFirst) rate else t("menu.boosts.every-skill", rate)
        }

        // The most frequent rate is taken, and a tie in count goes to the neutral rate. For
        // example, {a 2.0, b 1.0} with neutral 1.0 ties one to one, so 1.0 is the common rate.
        val common = RatesGrouping(values.values).eachCount()
            .maxWith(RatesThenByComparator(RatesValueComparator(), neutral)).key
        // Each skill off the common rate is listed as its key and formatted rate. For example,
        // {mining 2.0, fishing 2.0, woodcutting 1.0} with neutral 1.0 gives "woodcutting" with the
        // rate of 1.0, followed by the every-other-skill clause for 2.0.
        val except = values.filter { it.value != common }.map { (kind, rate) -> "$kind ${Format.rate(rate)}" }
        // The every-other-skill clause is left out when the common rate is the neutral one, since
        // it would say nothing.
        val clause = if (common != neutral) listOf(t("menu.boosts.every-other-skill", Format.rate(common))) else emptyList()
        return (except + clause).joinToString(Screens.SEPARATOR)
    }

    /** Gold for an announced event that puts no skill below the normal rate. */
    private fun gold(boosts: Boosts): Boolean = boosts.announced && boosts.rates.values.none { it < boosts.normal }

    /** The first letter in title case for the current language. */
    private fun capitalized(s: String): String =
        if (s.isEmpty()) s else s[0].titlecase(Texts.current.locale) + s.substring(1)

    /** Each skill's rate with the perk taken together. */
    private fun together(boosts: Boosts): Map<String, Double> =
        boosts.rates.keys.associateWith { boosts.together(it) }

    /**
     * The boost line: the event's rates, with the perk beside them where there is one, or
     * the perk alone. Null where there is neither.
     */
    internal fun boostText(boosts: Boosts): Component? {
        // Without an event only the perk can be shown, and its rates are compared against a
        // neutral rate of 1.0.
        if (!boosts.event) {
            if (!boosts.xpPerk) return null
            return Component.text(t("menu.boosts.line.perk", rates(boosts.perks, 1.0, skillsFirst = true)), Screens.SOFT)
        }

        // The key family depends on the event: "event" for an announced event and "rate" for a
        // changed rate without announcement. A "-perk" suffix is added when a perk applies as
        // well.
        val kind = if (boosts.announced) "event" else "rate"
        val what = rates(boosts.rates, boosts.normal)
        // With a perk, the second argument gives each skill's rate with the perk taken together,
        // measured against the normal rate.
        val line = if (boosts.xpPerk)
            t("menu.boosts.line.$kind-perk", what, rates(together(boosts), boosts.normal, skillsFirst = true))
        else t("menu.boosts.line.$kind", what)
        // The line is HIGHLIGHT when gold holds, and white otherwise.
        return Component.text(line, if (gold(boosts)) Screens.HIGHLIGHT else NamedTextColor.WHITE)
    }

    /** The boost line on the overview, or none; with its details as hover except on Bedrock. */
    fun overviewBoostLine(boosts: Boosts, bedrock: Boolean): Component? {
        val line = boostText(boosts) ?: return null
        // On Bedrock the line is returned as it is, with no hover attached.
        return if (bedrock) line else line.hoverEvent(HoverEvent.showText(boostHover(boosts)))
    }

    /**
     * The details of the boosts: a header, how long the event has been running, the rates
     * per skill where they differ, and the perk.
     */
    internal fun boostHover(boosts: Boosts): Component {
        val lines = mutableListOf<Component>()
        // An event gets the event or rate header, the running time when since is known, the
        // per-skill lines and the perk in one line. Without an event, the perk name is the header
        // and the perk's own per-skill lines follow.
        if (boosts.event) {
            lines += Screens.header(t(if (boosts.announced) "menu.boosts.event" else "menu.boosts.rate"))
            boosts.since?.let { lines += Component.text(running(it), Screens.SOFT) }
            lines += perSkill(boosts.rates, boosts.normal)
            if (boosts.xpPerk) lines += Component.textOfChildren(
                Component.text("${boosts.names.xp}: "),
                Component.text(rates(boosts.perks, 1.0, skillsFirst = true), Screens.SOFT),
            )
        } else {
            lines += Screens.header(boosts.names.xp)
            lines += Component.text(t("menu.boosts.perk.hint"), Screens.SOFT)
            lines += perSkill(boosts.perks, 1.0)
        }
        return Screens.lines(lines)
    }

    /**
     * One line per rate other than the neutral one, highest first, with the skills that
     * get it. Nothing when every skill has the same rate.
     */
    private fun perSkill(values: Map<String, Double>, neutral: Double): List<Component> {
        // With fewer than two distinct rates nothing is listed, so a uniform boost shows only its
        // header and summary.
        if (values.values.distinct().size < 2) return emptyList()
        // Neutral rates are dropped, skills are grouped by their rate, and the groups run highest
        // first. For example, {a 2.0, b 2.0, c 1.5, d 1.0} with neutral 1.0 gives a line for 2.0
        // with "a, b" and one for 1.5 with "c".
        return values.filter { it.value != neutral }
            .entries.groupBy({ it.value }, { it.key })
            .entries.sortedWith(PerSkillComparator())
            .map { (rate, kinds) ->
                Component.textOfChildren(
                    Component.text("${Format.rate(rate)} ", NamedTextColor.WHITE),
                    Component.text(kinds.joinToString(", "), Screens.SOFT),
                )
            }
    }

    /** How long a boost has been running: "just started" under a minute. */
    internal fun running(millis: Long): String =
        if (millis < 60_000) t("menu.boosts.just-started")
        else capitalized(t("menu.boosts.running", Format.duration(millis)))

    /** A skill's current rate, with what the event and the perk each add where both apply. */
    fun skillBoostLine(boost: SkillBoost): Component {
        // Without an event only the perk is shown, and a missing perk counts as 1.0.
        if (boost.event == null) return Component.text(t("menu.boosts.line.perk", Format.rate(boost.perk ?: 1.0)), Screens.SOFT)

        // The total is DONE green unless it is below the normal rate, in which case it is white.
        val now = Component.text(
            t("menu.boosts.skill.now", Format.rate(boost.total)),
            if (boost.belowNormal) NamedTextColor.WHITE else DONE,
        )
        // With an event but no perk, only the current total is shown.
        boost.perk ?: return now

        // When both apply, the event's part and the perk's part follow the total in SOFT, after "
        // · ".
        val which = if (boost.announced) "menu.boosts.skill.event" else "menu.boosts.skill.rate"
        val why = t(which, Format.rate(boost.event)) + ", " +
            t("menu.boosts.skill.perk", Format.rate(boost.perk))
        return Component.textOfChildren(now, Component.text(" \u00b7 $why", Screens.SOFT))
    }

    /**
     * The perk line for the lucky perk, under its configured name.
     */
    fun luckLine(names: PerkNames): Component = perkLine(names.lucky, t("menu.boosts.luck"))

    /** The perk line for reduced cooldowns. */
    fun cooldownPerkLine(names: PerkNames, percent: Int): Component =
        perkLine(names.cooldowns, t("menu.boosts.cooldowns", Format.wholePercent(percent)))

    /** The perk line for longer activations. */
    fun endurancePerkLine(names: PerkNames, seconds: Int): Component =
        perkLine(names.activation, t("menu.boosts.endurance", Format.number(seconds)))

    // The perk's name, and what it does behind it in a softer colour.
    private fun perkLine(name: String, what: String): Component =
        Component.textOfChildren(Component.text("$name: "), Component.text(what, Screens.SOFT))

    /** A skill's current rate, for a tooltip. */
    fun tooltipBoostLine(boost: SkillBoost): Component =
        if (boost.event == null) Component.text(t("menu.boosts.line.perk", Format.rate(boost.perk ?: 1.0)), Screens.SOFT)
        else Component.text(t("menu.boosts.skill.now", Format.rate(boost.total)), if (boost.belowNormal) NamedTextColor.WHITE else DONE)

    /**
     * The note that abilities are off: plain on Bedrock, elsewhere a link to the
     * preferences with a hint as hover.
     */
    fun abilitiesOffLine(bedrock: Boolean, clicks: Clicks, back: Nav): Component {
        val off = t("menu.preferences.abilities-off")
        // Bedrock gets the note as plain text, with no link and no hover.
        if (bedrock) return Component.text(off, Screens.UNAVAILABLE_HINT)

        // The link text adds the translated preferences title and a ».
        val part = Component.text(" \u00b7 $PREFERENCES \u00bb", Screens.LINK)
        // The whole line is underlined and opens Nav.Preferences with the current back, so leaving
        // preferences returns to this caller. The hover repeats the note as a header above its
        // hint.
        return Screens.linkTo(
            Component.textOfChildren(Component.text(off, Screens.UNAVAILABLE_HINT), part).decorate(TextDecoration.UNDERLINED),
            Nav.Preferences(back),
            clicks,
            Screens.lines(listOf(Screens.header(off), Component.text(t("menu.preferences.abilities-off.hint")))),
        )
    }

    /**
     * The same note as abilitiesOffLine, for a tooltip, without any link.
     */
    fun abilitiesOffTooltip(): Component =
        Component.text(t("menu.preferences.abilities-off"), Screens.UNAVAILABLE_HINT)

    /** The label of the treasures button: the name for shakes, else "Treasures", with a ». */
    fun treasureLabel(kind: TreasureKind, name: String): String =
        (if (kind == TreasureKind.SHAKE) name else TREASURES) + Screens.MORE

    /**
     * A 150-wide button labelled by treasureLabel with the kind's icon, which opens Nav.Treasures
     * for the kind and keeps back for the way out.
     */
    fun treasureButton(kind: TreasureKind, name: String, noIcon: Boolean, clicks: Clicks, back: Nav): Button =
        Screens.button(
            Screens.iconLabel(treasureLabel(kind, name), kind.icon, Screens.BUTTON_WIDTH, noIcon),
            Screens.lines(listOf(Screens.header(name), Component.text(t("menu.treasures.hint")))),
            Screens.BUTTON_WIDTH,
            Nav.Treasures(kind, back),
            clicks,
        )

    /**
     * The page's title: the kind's sprite where asked for and available, the row's or the
     * page's name, and the rank for pages by rank.
     */
    private fun title(page: TreasurePage, words: Words, icon: Boolean, row: Component? = null): Component {
        // The sprite, and the space after it, appear only when icon is asked for and
        // Screens.sprite finds one. A row's name replaces the page's name, and the rank suffix
        // appears only for pages by rank that have a maxRank above zero.
        val sprite = if (icon) Screens.sprite(page.kind.icon) else null
        return Component.textOfChildren(
            *(listOfNotNull(
                sprite,
                sprite?.let { Component.text(" ") },
                row ?: Component.text(page.name),
                if (page.kind.byRank && page.maxRank > 0)
                    Component.text(" · ${words.rank(page.rank, page.maxRank)}", Screens.SOFT)
                else null,
            ).toTypedArray()),
        )
    }

    /**
     * The level the treasures unlock at, the next rank, or the level with where more
     * comes from next. Null where there is nothing to say.
     */
    internal fun where(page: TreasurePage, words: Words): Component? {
        // An unlock level comes first and ends the search.
        page.unlockLevel?.let { return Component.text(words.levelRequirement(it), Screens.SOFT) }

        // Pages by rank name only their next rank, and give null when there is none.
        if (page.kind.byRank) return page.nextLevel?.let { Component.text(words.nextRank(it), Screens.SOFT) }

        // Other pages show their level, followed in SOFT by the level that brings more treasures,
        // when there is one.
        val more = page.nextLevel?.let { t("menu.treasures.more-from", Format.number(it)) }
        val level = Screens.level(page.level)
        return if (more == null) Component.text(level)
        else Component.textOfChildren(Component.text(level), Component.text(" \u00b7 $more", Screens.SOFT))
    }

    /**
     * The page's chance in a sentence, with its one-in odds where above zero. Without a
     * chance, only Archaeology has a summary.
     */
    internal fun summary(page: TreasurePage): Component? {
        // Without a chance, Archaeology gets a fixed summary and every other kind gets null.
        val odds = page.chance ?: return page.takeIf { it.kind == TreasureKind.ARCHAEOLOGY }
            ?.let { Component.text(t("menu.treasures.summary.archaeology"), Screens.SOFT) }

        // The when covers all four kinds without an else, so adding a kind must add a key here.
        val key = when (page.kind) {
            TreasureKind.FISHING -> "menu.treasures.summary.fishing"
            TreasureKind.SHAKE -> "menu.treasures.summary.shake"
            TreasureKind.HYLIAN_LUCK -> "menu.treasures.summary.hylian"
            TreasureKind.ARCHAEOLOGY -> "menu.treasures.summary.archaeology"
        }

        val template = t(key)
        // Odds of zero or below get no "about" part.
        val about = odds.takeIf { it > 0 }
            ?.let { Component.textOfChildren(Component.text(" "), phrase("menu.treasures.about", Format.oneIn(it))) }
        // The template is split at "{0}" so the chance can be bold and white. Without "{0}", the
        // whole template comes first and the chance follows it.
        return Component.textOfChildren(
            *listOfNotNull(
                Component.text(template.substringBefore("{0}")),
                Component.text(Format.chance(odds), NamedTextColor.WHITE, TextDecoration.BOLD),
                Component.text(template.substringAfter("{0}", "")),
                about,
            ).toTypedArray(),
        )
    }

    /** Every row with items in it, with its index among the page's rows. */
    internal fun rows(page: TreasurePage): List<IndexedValue<TreasureRow>> =
        page.rows.withIndex().filter { it.value.items.isNotEmpty() }

    /** An item's custom name or its translated name, with the amount when more than one. */
    fun itemName(item: TreasureItem): Component {
        // A custom name is shown as it is; otherwise the client translates the item's translation
        // key.
        val base: Component = item.customName?.let { Component.text(it) } ?: Component.translatable(item.translationKey)
        // The amount is added only when it is above one, for example " ×3".
        return if (item.amount > 1) Component.textOfChildren(base, Component.text(" ×${Format.number(item.amount)}")) else base
    }

    /** A chance as "of shakes" for Shake, "of finds" for Hylian Luck and "per block" otherwise. */
    internal fun chanceText(kind: TreasureKind, chance: Double): Component = when (kind) {
        // Each kind picks its own phrase key; kinds without one of their own, such as Fishing, get
        // "per block".
        TreasureKind.SHAKE -> phrase("menu.treasures.of-shakes", Format.chance(chance))
        TreasureKind.HYLIAN_LUCK -> phrase("menu.treasures.of-finds", Format.chance(chance))
        else -> phrase("menu.treasures.per-block", Format.chance(chance))
    }

    /**
     * A row's name: its group, else its block, with how many other blocks share it.
     */
    internal fun rowName(row: TreasureRow): Component {
        // A group wins over the block name. Otherwise the block name is followed by the count of
        // other blocks, when there are any.
        val headline: Component = row.group
            ?: if (row.others.isEmpty()) row.name
            else Component.textOfChildren(row.name, Component.text(" ${t("menu.treasures.more-blocks", Format.number(row.others.size))}"))
        // White where the row gives no colour of its own.
        return headline.colorIfAbsent(row.color ?: NamedTextColor.WHITE)
    }

    /**
     * Every block of a row named out, for a row without a group and with one to three
     * other blocks; otherwise [rowName].
     */
    internal fun fullName(row: TreasureRow): Component {
        // Names are spelled out only for rows without a group that have one to three other blocks.
        // For example, blocks A with others B and C give "A, B, C"; four others fall back to
        // rowName.
        if (row.group != null || row.others.isEmpty() || row.others.size > 3) return rowName(row)

        val all = Component.join(JoinConfiguration.separator(Component.text(", ")), listOf(row.name) + row.others)
        return all.colorIfAbsent(row.color ?: NamedTextColor.WHITE)
    }

    /** Every block of a row, or null when it has only the one. */
    private fun allBlocks(row: TreasureRow): Component? =
        if (row.others.isEmpty()) null
        else Component.join(JoinConfiguration.separator(Component.text(", ")), listOf(row.name) + row.others)

    /**
     * A row's headline: with a rate, its name, the rate and the odds of each item;
     * otherwise its full name, with every block in the hover where the name doesn't
     * already list them.
     */
    internal fun rowLine(kind: TreasureKind, row: TreasureRow): Component {
        // With a rate, each item's odds are the rate divided by the item count. For example, rate
        // 0.3 with 3 items gives Format.oneIn(0.1). rows keeps only rows with items, so the count
        // is at least one on that path.
        val rate = row.rate
        if (rate != null) return Component.textOfChildren(
            rowName(row),
            Component.text(" ${Format.chance(rate)}", NamedTextColor.WHITE),
            Component.text(Screens.SEPARATOR, Screens.SOFT),
            phrase("menu.treasures.each", Format.oneIn(rate / row.items.size)),
        )

        val name = fullName(row)
        // The hover is added only when fullName fell back to rowName, that is, when the name does
        // not already list every block; allBlocks gives null for a row with a single block.
        val hover = if (name == rowName(row))
            allBlocks(row)?.let { Screens.lines(listOf(Screens.header(t("menu.treasures.blocks")), it)) }
        else null
        return if (hover == null) name else name.hoverEvent(HoverEvent.showText(hover))
    }

    /**
     * An item's tooltip: its name, then the row's name where the row has a rate, else
     * the item's own chance where it has one.
     */
    private fun itemHover(kind: TreasureKind, row: TreasureRow, item: TreasureItem): Component {
        // The second line is the row's name when the row has a rate, since the item then shares
        // the row's odds. Otherwise it is the item's own chance, and when neither exists it is
        // dropped.
        val lines = listOfNotNull(
            itemName(item).colorIfAbsent(NamedTextColor.WHITE).decorate(TextDecoration.BOLD),
            when {
                row.rate != null -> rowName(row)
                item.chance != null -> chanceText(kind, item.chance)
                else -> null
            },
        )
        return Screens.lines(lines)
    }

    /**
     * The icons of a row's items in a line, each with its own tooltip. Items without a
     * sprite are named instead, after the icons.
     */
    internal fun iconLine(kind: TreasureKind, row: TreasureRow): Component {
        // drawn holds the icons, separated by spaces, and written holds the names of items that
        // have no icon.
        val drawn = mutableListOf<Component>()
        val written = mutableListOf<Component>()

        for (item in row.items) {
            val sprite = icon(item)
            if (sprite == null) {
                written += itemName(item).hoverEvent(HoverEvent.showText(itemHover(kind, row, item)))
            } else {
                if (drawn.isNotEmpty()) drawn += Component.text(" ")
                drawn += sprite.hoverEvent(HoverEvent.showText(itemHover(kind, row, item)))
            }
        }
        // Written names follow the icons after one space, joined by soft commas and coloured SOFT.
        if (written.isNotEmpty()) {
            if (drawn.isNotEmpty()) drawn += Component.text(" ")
            drawn += Component.join(JoinConfiguration.separator(Component.text(", ", Screens.SOFT)), written).color(Screens.SOFT)
        }

        return Component.textOfChildren(*drawn.toTypedArray())
    }

    fun treasures(
        page: TreasurePage,
        words: Words,
        bedrock: Boolean,
        clicks: Clicks,
        back: Nav,
        icons: Boolean = true,
    ): Screen {
        // Whether sprites are used depends on the icons flag and on Bedrock, as decided by
        // Screens.sprites.
        val sprites = Screens.sprites(icons, bedrock)
        // here is the parent that each row page returns to.
        val here = Nav.Treasures(page.kind, back)
        // The intro holds the level line and the summary, with either one left out when it is
        // null.
        val intro = Body(
            Screens.lines(listOfNotNull(where(page, words), summary(page))),
            width = Screens.BODY_WIDTH,
        )

        val rows = rows(page)
        // With sprites, every row is written out in place as its headline followed by its icon
        // line, all in one column.
        if (sprites) {
            val text = rows.flatMap { (_, row) -> listOf(rowLine(page.kind, row), iconLine(page.kind, row)) }
            // With no rows, the intro stands alone.
            val body = if (text.isEmpty()) listOf(intro) else listOf(intro, Body(Screens.lines(text), width = Screens.BODY_WIDTH))
            return Screens.withBack(title(page, words, icon = true), body, emptyList(), columns = 1, back, clicks)
        }

        // Without sprites, each row is a button that opens the row's own page.
        val buttons = rows.map { (index, row) ->
            val name = if (bedrock) fullName(row).color(null) else rowName(row)
            // The row's chance follows its name; on Bedrock it has no colour, and elsewhere it is
            // white.
            val label = row.rate?.let {
                Component.textOfChildren(name, Component.text(" \u00b7 ${Format.chance(it)}", if (bedrock) null else NamedTextColor.WHITE))
            } ?: name
            // index comes from withIndex before the filter in rows, so it is the row's position in
            // page.rows, and treasureRow finds the same row with getOrNull.
            Screens.button(label, null, Screens.BUTTON_WIDTH, Nav.TreasureRow(here, index), clicks)
        }
        return Screens.withBack(title(page, words, icon = false), listOf(intro), buttons, columns = 2, back, clicks)
    }

    /**
     * The page for one row: its blocks, its rate where it has one, and every item with
     * its own chance where it has one. Null for a row that is missing or empty.
     */
    fun treasureRow(page: TreasurePage, index: Int, words: Words, clicks: Clicks, of: Nav.Treasures): Screen? {
        // An index out of range, or a row with no items, gives null.
        val row = page.rows.getOrNull(index)?.takeIf { it.items.isNotEmpty() } ?: return null
        val lines = mutableListOf<Component>()
        // The blocks line appears only when the row has more than one block.
        allBlocks(row)?.let { lines += Component.textOfChildren(Component.text("${t("menu.treasures.blocks")}: ", Screens.SOFT), it) }

        row.rate?.let {
            // The summary gives the row's chance, its item count and each item's share. For
            // example, rate 0.2 with 4 items gives Format.oneIn(0.05).
            lines += phrase("menu.treasures.rarity.summary", Format.chance(it), Format.number(row.items.size), Format.oneIn(it / row.items.size))
        }
        for (item in row.items) {
            val line = item.chance?.let { Component.textOfChildren(itemName(item), Component.text(Screens.SEPARATOR, Screens.SOFT), chanceText(page.kind, it)) }
                ?: itemName(item)
            lines += line
        }

        // The row's name becomes the title without its own colour, and back leads to the treasure
        // page given as of.
        return Screens.withBack(title(page, words, icon = false, row = rowName(row).color(null)), listOf(Body(Screens.lines(lines), width = Screens.BODY_WIDTH)), emptyList(), columns = 1, back = of, clicks = clicks)
    }

    // One switch on the preferences screen.
    private class Switch(
        val name: String,
        val on: Boolean,
        val action: Action,
        val onText: Component,
        val offText: String,
        val bedrock: String,
    )

    /** One switch per preference the player has. */
    private fun switches(s: Switches, blastMining: String): List<Switch> {
        /**
         * Only preferences the player has, that is, non-null ones, get a switch, always in the
         * order abilities, notifications, sound, XP bars.
         */
        return buildList {
            s.abilities?.let {
                // A keybind component, which the client shows as whatever key the player has bound
                // to use.
                val useKey = Component.keybind("key.use", NamedTextColor.WHITE)
                // With sneakOnly, the key is placed into the sneak-and template at its `{0}`.
                val at = if (s.sneakOnly) split(t("menu.preferences.sneak-and"), useKey) else useKey
                // Bedrock gets its own plain text, since it cannot show the keybind component.
                add(Switch(t("menu.preferences.abilities"), it, Action.Abilities, split(t("menu.preferences.abilities.on"), at), t("menu.preferences.abilities.off", blastMining), t(if (s.sneakOnly) "menu.preferences.abilities.on.bedrock-sneak" else "menu.preferences.abilities.on.bedrock")))
            }
            s.notifications?.let {
                // With the reminder on, its text is added to the text shown for off.
                val off = t("menu.preferences.notifications.off") + if (s.reminder) " ${t("menu.preferences.notifications.reminder")}" else ""
                val on = t("menu.preferences.notifications.on")
                add(Switch(t("menu.preferences.notifications"), it, Action.Notifications, Component.text(on), off, on))
            }
            s.sound?.let {
                val on = t("menu.preferences.sound.on")
                add(Switch(t("menu.preferences.sound"), it, Action.LevelUpSound, Component.text(on), t("menu.preferences.sound.off"), on))
            }
            s.xpBars?.let {
                val on = t("menu.preferences.xp-bars.on")
                // XpBars carries its new value, which is the opposite of the current one.
                add(Switch(t("menu.preferences.xp-bars"), it, Action.XpBars(!it), Component.text(on), t("menu.preferences.xp-bars.off"), on))
            }
        }
    }

    // The template with the part put in at its `{0}`.
    private fun split(template: String, part: Component): Component = Component.textOfChildren(
        Component.text(template.substringBefore("{0}")),
        part,
        Component.text(template.substringAfter("{0}", "")),
    )

    /** The message for a preference that could not be changed. */
    fun refused(): String = t("menu.preferences.refused")

    /**
     * The translated word for on or off, as shown on each button.
     */
    fun state(on: Boolean): String = t(if (on) "menu.preferences.on" else "menu.preferences.off")

    /**
     * What to say once a switch has turned. Null where the preference it belongs to
     * isn't there.
     */
    fun feedback(action: Action, now: Switches): String? {
        // A preference that is absent (null) gives null, and otherwise the done message for its
        // current state.
        fun line(key: String, on: Boolean?): String? =
            on?.let { t("menu.preferences.done.$key.${if (it) "on" else "off"}") }

        return when (action) {
            Action.Abilities -> line("abilities", now.abilities)
            Action.Notifications -> line("notifications", now.notifications)
                ?.let { if (now.notifications == false && now.reminder) "$it ${t("menu.preferences.notifications.reminder")}" else it }
            Action.LevelUpSound -> line("sound", now.sound)
            is Action.XpBars -> line("xp-bars", now.xpBars)
        }
    }

    /**
     * The preferences screen: one button per switch showing its state, and the feedback
     * of the last change or a note. Bedrock also gets every switch written out.
     */
    fun preferences(
        switches: Switches,
        bedrock: Boolean,
        clicks: Clicks,
        back: Nav,
        feedback: String? = null,
        blastMining: String = "",
        refused: Boolean = false,
    ): Screen {
        // here is passed to each Nav.Run so that the screen opens again after the change.
        val here = Nav.Preferences(back)
        val lines = switches(switches, blastMining)

        // Outside Bedrock there is a single body: the feedback in UNAVAILABLE_HINT when refused
        // and in DONE otherwise, or the general note when there is no feedback.
        val bodies = if (!bedrock) listOf(Body(feedback?.let { if (refused) Component.text(it, Screens.UNAVAILABLE_HINT) else Component.text(it, DONE) } ?: Component.text(t("menu.preferences.note"), NamedTextColor.WHITE), width = Screens.BODY_WIDTH))
            else listOf(
                Body(Screens.lines(lines.map {
                    // On Bedrock each switch is written out first as its name, its Bedrock text
                    // and its off text, and the same feedback body follows.
                    Component.textOfChildren(Screens.header(it.name), Component.newline(), Component.text(it.bedrock), Component.text(" "), Component.text(it.offText, Screens.SOFT))
                }), width = Screens.BODY_WIDTH),
                Body(feedback?.let { if (refused) Component.text(it, Screens.UNAVAILABLE_HINT) else Component.text(it, DONE) } ?: Component.text(t("menu.preferences.note"), NamedTextColor.WHITE), width = Screens.BODY_WIDTH),
            )

        // Every switch becomes a 150-wide button with its name and state, and its hover explains
        // both states.
        val buttons = lines.map {
            Screens.button(
                Component.text(t("menu.preferences.state", it.name, state(it.on)), NamedTextColor.WHITE),
                Screens.lines(listOf(Screens.header(it.name), it.onText, Component.text(it.offText, Screens.SOFT))),
                Screens.BUTTON_WIDTH,
                Nav.Run(it.action, here), // the same screen again after the switch has turned
                clicks,
            )
        }
        // The buttons are laid out in two columns under the preferences title.
        return Screens.withBack(Component.text(PREFERENCES), bodies, buttons, columns = 2, back, clicks)
    }

    /** Whether a text fits a 340 wide body on one line. */
    internal fun fitsOneLine(text: String): Boolean = LabelWidth.of(text) <= Screens.BODY_WIDTH
}
