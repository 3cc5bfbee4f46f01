/*
 * Turns skill, guide, leaderboard and ranking data into Screen values built from Adventure
 * components, Body blocks and Buttons. Every label is looked up through Texts.current when the
 * screen is built, so a language change shows up on the next screen without any reset. Navigation
 * is expressed as Nav values, and Clicks.key turns each one into the key carried by a button or by
 * a custom click event on a link. The shared features field and the bedrock flag decide how things
 * are drawn: with or without sprites and player heads, and as hover tooltips and links or as
 * inline text and extra buttons. forBedrock post-processes a finished Screen for the Bedrock form
 * by escaping percent signs and darkening colours.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.platform.Features
import de.jalbezo.mcmmogui.text.Format
import de.jalbezo.mcmmogui.text.Guide
import de.jalbezo.mcmmogui.text.LabelWidth
import de.jalbezo.mcmmogui.text.Legacy
import de.jalbezo.mcmmogui.text.Sprites
import de.jalbezo.mcmmogui.text.Texts
import net.kyori.adventure.nbt.api.BinaryTagHolder
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.JoinConfiguration
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.event.ClickEvent
import net.kyori.adventure.text.event.HoverEvent
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextColor
import net.kyori.adventure.text.format.TextDecoration
import net.kyori.adventure.text.`object`.ObjectContents
import net.kyori.adventure.text.`object`.PlayerHeadObjectContents
import java.util.UUID

internal object Screens {
    @Volatile
    var features: Features = Features.ALL

    /**
     * Grid width of the skill overview; the skill page and the board use 2 columns instead.
     */
    const val COLUMNS = 4

    const val GRID_BUTTON_WIDTH = 110

    /**
     * Shared by the skill tiles, the overview leaderboard tile and the Bedrock preferences tile,
     * so withBack can reuse it for the back button.
     */
    const val OVERVIEW_BUTTON_WIDTH = 100

    /**
     * Default for single buttons, and the fallback back-button width when the other buttons'
     * widths differ.
     */
    const val BUTTON_WIDTH = 150

    const val BODY_WIDTH = 340

    val HIGHLIGHT: TextColor = NamedTextColor.GOLD

    val LINK: TextColor = TextColor.color(0x8FD8F0)

    val SOFT: TextColor = NamedTextColor.GRAY

    val FAINT: TextColor = NamedTextColor.DARK_GRAY

    val UNAVAILABLE: TextColor = NamedTextColor.GRAY

    val UNAVAILABLE_HINT: TextColor = NamedTextColor.RED

    /**
     * These getters build a new component on every access, so they always carry the current
     * language's text.
     */
    val CLOSE: Component get() = Component.text(Texts.current["menu.done"])

    val CANCEL: Component get() = Component.text(Texts.current["menu.cancel"])

    val BACK: Component get() = Component.text("\u00ab ${Texts.current["menu.back"]}")

    val PREVIOUS_PAGE: Component get() = Component.text("\u00ab ${Texts.current["menu.page.previous"]}")

    val NEXT_PAGE: Component get() = Component.text("${Texts.current["menu.page.next"]} \u00bb")

    /**
     * Appended to labels that open another screen.
     */
    const val MORE = " \u00bb"

    val LEADERBOARD: String get() = Texts.current["menu.leaderboard"]

    val GUIDE: String get() = Texts.current["menu.guide"]

    /**
     * Default name shown for abilities that are still hidden; a page can pass its own through
     * hiddenName.
     */
    const val HIDDEN = "???"

    const val SEPARATOR = " \u00b7 "

    val POWER_LEVEL: String get() = Texts.current["menu.power-level"]

    val NO_BOARD: String get() = Texts.current["menu.no-board"]

    val NO_GUIDE: String get() = Texts.current["menu.no-guide"]

    val NOBODY: String get() = Texts.current["menu.nobody"]

    val NOT_LOADED: String get() = Texts.current["menu.not-loaded.board"]

    val NOT_LOADED_LEVELS: String get() = Texts.current["menu.not-loaded.levels"]

    val NOT_LOADED_RANKS: String get() = Texts.current["menu.not-loaded.ranks"]

    /**
     * Custom click events carry only the click key, so every link sends this same empty compound.
     */
    private val EMPTY_PAYLOAD: BinaryTagHolder = BinaryTagHolder.binaryTagHolder("{}")

    fun place(rank: Int): String = Texts.current["menu.place", Format.number(rank)]

    fun level(level: Int): String = Texts.current["menu.level", Format.number(level)]

    /**
     * A needed value of zero or less falls back to the plain level text; for example, needed = 0
     * renders only the level, not level and XP.
     */
    fun levelXp(level: Int, xp: Int, needed: Int): String =
        if (needed <= 0) level(level)
        else Texts.current["menu.level-xp", Format.number(level), Format.number(xp), Format.number(needed)]

    fun powerLevel(power: Int): String =
        Texts.current["menu.power-level.value", Format.number(power)]

    fun titled(title: String, player: String?): String =
        if (player == null) title else "$title$SEPARATOR$player"

    fun guideTitle(skill: String): String = Texts.current["menu.title.guide", skill]

    /**
     * A null skill means the power-level board, so its title uses the power-level label.
     */
    fun boardTitle(skill: String?): String =
        Texts.current["menu.title.leaderboard", skill ?: POWER_LEVEL]

    fun overviewTitle(player: String?): String =
        titled(Texts.current["menu.title.skills"], player)

    fun ranksTitle(player: String?): String =
        titled(Texts.current["menu.title.rankings"], player)

    fun notEnabledFor(player: String): String =
        Texts.current["menu.not-enabled-for", player]

    fun page(page: Int): String = Texts.current["menu.page", Format.number(page)]

    fun noPlace(player: String): String = Texts.current["menu.no-place", player]

    private fun nobodyOn(page: Int): String =
        Texts.current["menu.nobody-on-page", Format.number(page)]

    /**
     * Sprites need all three conditions: the caller wants icons, the viewer is not on Bedrock, and
     * the platform supports object components.
     */
    internal fun sprites(icons: Boolean, bedrock: Boolean): Boolean =
        icons && !bedrock && features.objects

    /**
     * Returns null when Sprites has no entry for the item, and callers then fall back to a
     * plain-text label.
     */
    internal fun sprite(item: String): Component? = Sprites.of(item)?.component(features.itemAtlas)

    fun overview(
        overview: Overview,
        words: Words,
        bedrock: Boolean,
        clicks: Clicks,
        icons: Boolean = true,
        of: Nav.Player? = null,
    ): Screen {
        // When of is set, the overview belongs to another player: it drops boosts and settings,
        // passes of into every skill and board target, and ends in a back button instead of Close.
        val useSprites = sprites(icons, bedrock)
        val line = Component.text(powerLevel(overview.power))
        // The power line gains a place suffix only when a power rank is known.
        val power = overview.powerRank?.let {
            Component.textOfChildren(line, Component.text(SEPARATOR, SOFT), Component.text(place(it)))
        } ?: line
        val board = if (of == null) Nav.Top(null, Nav.Overview) else Nav.Top(null, of, mark = of.name)
        // One tile per skill in the given order, followed by the leaderboard tile. Every tile is
        // OVERVIEW_BUTTON_WIDTH wide, so the back button added by withBack matches that width.
        val buttons = overview.skills
            .map { skillButton(it, words, noIcon = !useSprites, clicks, of) }
            .plus(button(iconLabel("$LEADERBOARD$MORE", "oak_sign", OVERVIEW_BUTTON_WIDTH, !useSprites), tooltip = null, width = OVERVIEW_BUTTON_WIDTH, nav = board, clicks = clicks))
        val boost = if (of == null) overview.boosts?.let { Extras.overviewBoostLine(it, bedrock) } else null
        val settings = overview.settings && of == null
        val settingsNav = Nav.Preferences(Nav.Overview)
        // Java players get the preferences entry as an underlined link in the body. Bedrock
        // players get it as an extra tile, because body text there is not clickable.
        val settingsLink = if (settings && !bedrock) link(
            Component.text("${Extras.PREFERENCES}$MORE", LINK, TextDecoration.UNDERLINED), settingsNav, clicks,
        ) else null
        val withSettings = if (settings && bedrock) buttons + button(
            Component.text("${Extras.PREFERENCES}$MORE"),
            tooltip = null,
            width = OVERVIEW_BUTTON_WIDTH,
            nav = settingsNav,
            clicks = clicks,
        ) else buttons
        // listOfNotNull drops the boost and settings lines when they are absent, so the body can
        // be just the power line.
        val body = listOf(
            Body(lines(listOfNotNull(boost, power, settingsLink)), width = BODY_WIDTH),
        )
        return if (of != null) withBack(Component.text(overviewTitle(overview.player)), body, withSettings, COLUMNS, of.back, clicks)
        else Screen(Component.text(overviewTitle(overview.player)), body, withSettings, COLUMNS, button(CLOSE, tooltip = null, width = BUTTON_WIDTH, nav = Nav.Close, clicks = clicks))
    }

    internal fun withBack(
        title: Component, body: List<Body>, buttons: List<Button>, columns: Int, back: Nav, clicks: Clicks,
    ): Screen {
        // The back button reuses the width only when every other button shares one width. For
        // example, four tiles of width 100 give a back button of width 100, while an empty list or
        // mixed widths give BUTTON_WIDTH.
        val width = buttons.map { it.width }.distinct().singleOrNull() ?: BUTTON_WIDTH
        // The back button is appended last and the exit slot is left null, so back replaces a
        // separate Close button.
        return Screen(title, body, buttons + button(BACK, tooltip = null, width = width, nav = back, clicks = clicks), columns, null)
    }

    /**
     * A skill can have a shorter tile name under a per-skill key; without one, the full name is
     * used.
     */
    fun tileName(name: String): String =
        Texts.current.find("menu.tile-name.$name") ?: name

    internal fun skillButton(entry: SkillEntry, words: Words, noIcon: Boolean, clicks: Clicks, of: Nav.Player? = null): Button {
        val level = " ${Format.number(entry.level)}"
        val shown = tileName(entry.name)
        val spriteIcon = if (noIcon) null else sprite(entry.icon)
        // 12 is added to the measured label width for the sprite and its space before fitting into
        // the tile width. If it does not fit, the label is shown without the icon.
        val withIcon = spriteIcon != null && LabelWidth.fits(LabelWidth.ICON + LabelWidth.of("$shown$level"), OVERVIEW_BUTTON_WIDTH)
        val name = Component.textOfChildren(
            Component.text(shown, if (entry.enabled) null else UNAVAILABLE),
            Component.text(level, if (entry.enabled && entry.level != 0) SOFT else FAINT),
        )
        val label = if (spriteIcon != null && withIcon) Component.textOfChildren(spriteIcon, Component.text(" "), name)
        else name
        return button(
            label = label,
            tooltip = skillTooltip(entry, words, of?.name),
            width = OVERVIEW_BUTTON_WIDTH,
            nav = if (entry.enabled) Nav.Skill(entry.id, of) else Nav.Again,
            clicks = clicks,
        )
    }

    /**
     * A disabled skill returns early with only its name and a reason: "not enabled for" the viewed
     * player when one is given, else the viewer's no-permission text.
     */
    internal fun skillTooltip(entry: SkillEntry, words: Words, player: String? = null): Component {
        val parts = mutableListOf<Component>(
            Component.text(entry.name, NamedTextColor.WHITE, TextDecoration.BOLD),
        )
        if (!entry.enabled) return lines(parts + Component.text(
            player?.let(::notEnabledFor) ?: words.noPermission, UNAVAILABLE_HINT,
        ))
        parts += levelLines(entry, words)
        entry.boost?.let { parts += Extras.tooltipBoostLine(it) }
        entry.rank?.let { parts += Component.text(place(it), SOFT) }
        if (entry.abilitiesOff) parts += Extras.abilitiesOffTooltip()
        return lines(parts)
    }

    /**
     * Callers rely on the level line coming first: skill() appends the rank to index 0 and inserts
     * the boost line by position.
     */
    private fun levelLines(entry: SkillEntry, words: Words): List<Component> {
        val xpGain = entry.xpGain?.let { Component.text(it, SOFT) }
        // Child skills show their parents as "name level" pairs joined by SEPARATOR; with no
        // parents, that line is left out.
        if (entry.child) {
            val parents = entry.parents.joinToString(SEPARATOR) { (parent, level) -> "$parent ${Format.number(level)}" }
            return listOfNotNull(
                Component.text(level(entry.level)),
                xpGain,
                parents.takeIf { it.isNotEmpty() }?.let { Component.text(it, SOFT) },
            )
        }
        val needed = entry.xpToNext
        // With an XP target above zero, the level line carries xp and needed, followed by a
        // progress bar and its percentage, from Format.fraction(xp, needed).
        return if (needed != null && needed > 0) {
            val fraction = Format.fraction(entry.xp, needed)
            listOfNotNull(
                Component.text(levelXp(entry.level, entry.xp, needed)),
                Component.textOfChildren(Format.bar(fraction), Component.text(" ${Format.percent(fraction)}", SOFT)),
                xpGain,
            )
        } else listOfNotNull(Component.text(level(entry.level)), xpGain)
    }

    fun skill(page: SkillPage, words: Words, bedrock: Boolean, clicks: Clicks, icons: Boolean = true, of: Nav.Player? = null): Screen {
        // noIcon covers both the page title icon and the guide and board button icons.
        val noIcon = !sprites(icons, bedrock)
        val entry = page.skill
        val self = Nav.Skill(entry.id, of)
        val summary = levelLines(entry, words).toMutableList()
        // Only non-child skills get the rank appended to the first summary line; with no rank, an
        // empty text child is appended instead.
        if (!entry.child) summary[0] = summary[0].append(Component.text(entry.rank?.let { SEPARATOR + place(it) } ?: "", SOFT))
        // The boost line goes below the level line, or below the XP bar when there is one.
        val boost = entry.boost?.takeIf { of == null }
        if (boost != null) summary.add(if ((entry.xpToNext ?: 0) > 0) 2 else 1, Extras.skillBoostLine(boost))
        page.cooldown?.let { summary += Component.text(it, SOFT) }
        // Perk lines appear only on the viewer's own page. Cooldown and endurance perks need the
        // page to show a cooldown, and the luck line needs the skill's name in the luck set.
        val boosts = page.boosts?.takeIf { of == null }
        if (boosts != null) {
            if (page.cooldown != null) {
                boosts.cooldown?.let { summary += Extras.cooldownPerkLine(boosts.names, it) }
                boosts.endurance?.let { summary += Extras.endurancePerkLine(boosts.names, it) }
            }
            if (entry.name in boosts.luck) summary += Extras.luckLine(boosts.names)
        }
        val body = mutableListOf(Body(lines(summary), width = BODY_WIDTH))
        // The abilities-off line links back to this same skill page (self) and is shown only on
        // the viewer's own page.
        if (page.abilities.isNotEmpty()) body += Body(
            lines(
                listOf(header(page.abilitiesHeader))
                    + (if (entry.abilitiesOff && of == null) listOf(Extras.abilitiesOffLine(bedrock, clicks, self)) else emptyList())
                    + abilityLines(page.abilities, words, bedrock, page.hiddenName),
            ),
            width = BODY_WIDTH,
        )
        // One stat entry may hold several lines. Lines that are blank once legacy formatting codes
        // are stripped are dropped, and if none remain the stats block is left out.
        val stats = page.stats.flatMap { it.split('\n') }.filter { Legacy.strip(it).isNotBlank() }
        if (stats.isNotEmpty()) body += Body(
            lines(listOf(header(page.statsHeader)) + stats.map(::statLine)), width = BODY_WIDTH,
        )
        // Without guide sections, and for child skills without a board, a greyed placeholder with
        // a reason tooltip takes the button's place. This keeps the button layout stable.
        val guide = if (page.guideSections > 0)
            button(iconLabel("$GUIDE$MORE", "book", BUTTON_WIDTH, noIcon), tooltip = null, width = BUTTON_WIDTH, nav = Nav.Guide(entry.id, self), clicks = clicks)
        else unavailable("$GUIDE$MORE", NO_GUIDE, clicks)
        val board = if (!entry.child)
            button(
                label = iconLabel("$LEADERBOARD$MORE", "oak_sign", BUTTON_WIDTH, noIcon),
                tooltip = null,
                width = BUTTON_WIDTH,
                nav = if (of == null) Nav.Top(entry.id, self) else Nav.Top(entry.id, self, mark = of.name),
                clicks = clicks,
            )
        else unavailable("$LEADERBOARD$MORE", NO_BOARD, clicks)
        val name = Component.text(titled(entry.name, page.player))
        val spriteIcon = if (noIcon) null else sprite(entry.icon)
        val title = if (spriteIcon != null)
            Component.textOfChildren(spriteIcon, Component.text(" "), name) else name
        // Treasure buttons exist only on the viewer's own page. The final order is treasures,
        // guide, board, then back, which returns to the viewed player's overview or to the
        // viewer's own.
        val treasures = if (of == null) page.treasures.map { (kind, name) ->
            Extras.treasureButton(kind, name, noIcon, clicks, self)
        } else emptyList()
        return withBack(title, body, treasures + listOf(guide, board), 2, of ?: Nav.Overview, clicks)
    }

    internal fun abilityLines(abilities: List<Ability>, words: Words, bedrock: Boolean = false, hidden: String = HIDDEN): List<Component> {
        // Sorting by unlock level, then by name, fixes both the display order and which ability
        // wins ties in next().
        val sorted = abilities.sortedWith(ThenByNameComparator(UnlockLevelComparator()))
        val next = next(sorted)
        // preview is the first locked ability in that order, and it is always shown by name. Any
        // other locked ability that is not next is shown under the hidden name.
        val preview = sorted.firstOrNull { !it.unlocked }
        return sorted.map { ability ->
            val highlight = ability == next
            // Example: A unlocked with its next rank at 50, B unlocking at 25, C at 75. next = B
            // (25 < 50) and preview = B, so A and B are visible while C is hidden. If A's next
            // rank were at 20 instead, A would be highlighted, B shown as preview and C hidden.
            val locked = !ability.unlocked && !highlight && ability != preview
            val line = if (ability.unlocked) {
                val parts = mutableListOf<Component>(
                    Component.text("\u2714 ", NamedTextColor.GREEN),
                    Component.text(ability.name, if (highlight) HIGHLIGHT else null),
                )
                // Rank text appears only for abilities with more than one rank.
                if (ability.maxRank > 1) parts += Component.text(SEPARATOR + words.rank(ability.rank, ability.maxRank), SOFT)
                ability.nextLevel?.let { parts += Component.text(SEPARATOR + words.nextRank(it), if (highlight) HIGHLIGHT else SOFT) }
                Component.textOfChildren(*parts.toTypedArray())
            } else {
                Component.textOfChildren(
                    Component.text(if (locked) hidden else ability.name, if (highlight) HIGHLIGHT else SOFT),
                    Component.text(SEPARATOR + words.levelRequirement(ability.unlockLevel), if (highlight) HIGHLIGHT else FAINT),
                )
            }
            // On Bedrock the description of a visible ability goes on a second line instead of into a hover tooltip.
            if (bedrock && !locked && ability.description.isNotBlank()) Component.textOfChildren(
                line, Component.newline(), Component.text(ability.description, SOFT),
            ) else line.hoverEvent(HoverEvent.showText(
                if (locked) hiddenTooltip(ability, words, hidden) else abilityTooltip(ability, words)))
        }
    }

    /**
     * For unlocked abilities the next level is nextLevel, and a null one means max rank, so they
     * are skipped. For locked abilities it is the unlock level. minByOrNull keeps the first of
     * equal levels, and an empty or fully maxed list gives null.
     */
    internal fun next(abilities: List<Ability>): Ability? =
        abilities.mapNotNull { ability ->
            val level = if (ability.unlocked) ability.nextLevel else ability.unlockLevel
            level?.let { ability to it }
        }.minByOrNull { it.second }?.first

    private fun abilityTooltip(ability: Ability, words: Words): Component =
        lines(buildList {
            add(Component.text(ability.name, NamedTextColor.WHITE, TextDecoration.BOLD))
            if (ability.description.isNotBlank()) add(Component.text(ability.description))
            // The rank line is only for unlocked multi-rank abilities, and the requirement line
            // only for locked ones, so the two never both appear.
            if (ability.maxRank > 1 && ability.unlocked) add(Component.text(words.rank(ability.rank, ability.maxRank), SOFT))
            if (!ability.unlocked) add(Component.text(words.levelRequirement(ability.unlockLevel), SOFT))
        })

    private fun hiddenTooltip(ability: Ability, words: Words, hidden: String): Component =
        lines(listOf(
            Component.text(hidden, NamedTextColor.WHITE, TextDecoration.BOLD),
            Component.text(words.levelRequirement(ability.unlockLevel), SOFT),
        ))

    internal fun statLine(line: String): Component {
        // Legacy.labelValue splits the line. A null value means there was no label, and the whole
        // line is shown soft.
        val (label, value) = Legacy.labelValue(line)
        if (value == null) return Component.text(label, SOFT)
        return Component.textOfChildren(
            Component.text("$label: ", SOFT),
            Component.text(value),
        )
    }

    /**
     * The back target defaults to the guide's own skill page. On Bedrock the wiki line is left out
     * entirely.
     */
    fun guide(guide: GuidePage, words: Words, bedrock: Boolean, clicks: Clicks, back: Nav = Nav.Skill(guide.skillId)): Screen =
        withBack(Component.text(guide.title), listOf(
            Body(guideText(guide.blocks, wiki = if (bedrock) null else wikiUrl(guide.skillId)?.let { wikiLine(words.wiki, it) }), width = BODY_WIDTH),
        ), emptyList(), 1, back, clicks)

    internal fun guideText(blocks: List<Guide.Block>, wiki: Component? = null): Component {
        val parts = mutableListOf<Component>()
        // Every heading except the first is preceded by an empty line, which becomes a blank line
        // once joined with newlines. The wiki line is likewise set off by an empty component.
        blocks.forEachIndexed { index, block ->
            if (!block.heading) parts += Component.text(block.text)
            else parts += listOfNotNull(if (index > 0) Component.empty() else null, header(block.text))
        }
        return lines(if (wiki == null) parts else parts + Component.empty() + wiki)
    }

    /**
     * Skill ids that have a wiki page; any other skill gets no wiki link.
     */
    private val WIKI_PAGES = setOf(
        "acrobatics", "alchemy", "archery", "axes", "crossbows", "excavation", "fishing", "herbalism",
        "maces", "mining", "repair", "salvage", "smelting", "spears", "swords", "taming", "tridents",
        "unarmed", "woodcutting",
    )

    internal fun wikiUrl(skillId: String): String? {
        // The id is lowercased before the lookup, so the match ignores case.
        val page = skillId.lowercase().takeIf { it in WIKI_PAGES } ?: return null
        return "https://wiki.mcmmo.org/skills/$page"
    }

    /**
     * Clicking opens the address, and hovering shows it in full.
     */
    private fun wikiLine(label: String, url: String): Component =
        Component.text(label, LINK, TextDecoration.UNDERLINED)
            .clickEvent(ClickEvent.openUrl(url))
            .hoverEvent(HoverEvent.showText(Component.text(url)))

    fun board(
        board: Board, tabs: List<Tab>, back: Nav, bedrock: Boolean, clicks: Clicks, notice: String? = null,
    ): Screen {
        val body = mutableListOf<Body>()
        // The page number is added to the title only past page 1.
        val title = if (board.page > 1) "${board.title}$SEPARATOR${page(board.page)}" else board.title
        // On Java the tab row sits at the top of the body. On Bedrock, tabs become buttons
        // instead.
        if (!bedrock) body += Body(tabLine(board, tabs, back, clicks), width = BODY_WIDTH)
        // A notice replaces the whole board: no rows, no page controls, only the tabs (as buttons
        // on Bedrock) and back.
        if (notice != null) {
            body += Body(Component.text(notice, UNAVAILABLE_HINT), width = BODY_WIDTH)
            return withBack(Component.text(title), body, if (bedrock) tabButtons(board, tabs, back, clicks) else emptyList(), 2, back, clicks)
        }
        board.markNotice?.let { body += Body(Component.text(it, SOFT), width = BODY_WIDTH) }
        body += Body(boardLines(board, bedrock, back, clicks), width = BODY_WIDTH)
        val pages = pages(board)
        if (!bedrock && pages.isNotEmpty()) body += Body(Component.join(
            JoinConfiguration.separator(Component.text(SEPARATOR, FAINT)),
            pages.map { (label, target) -> link(label.color(LINK), pageNav(board, back, target), clicks) },
        ), width = BODY_WIDTH)
        // Bedrock buttons are previous and next pages, then a jump to the viewer's own place, then
        // the other tabs. All are 150 wide, so back matches them.
        val buttons = if (!bedrock) emptyList() else pages.map { (label, target) ->
            button(label, tooltip = null, width = BUTTON_WIDTH, nav = pageNav(board, back, target), clicks = clicks)
        } + listOfNotNull(board.self?.let { button(Component.text("${place(it.rank)}$MORE"), tooltip = null, width = BUTTON_WIDTH, nav = ownPlace(board, it, back), clicks = clicks) }) +
            tabButtons(board, tabs, back, clicks)
        return withBack(Component.text(title), body, buttons, 2, back, clicks)
    }

    /**
     * Page targets the board offers, first page before the previous one.
     */
    internal fun pages(board: Board): List<Pair<Component, Int>> = buildList {
        // An empty page past page 1 offers only a jump to page 1; for example, an empty page 5
        // gives just "page 1".
        val page = board.page
        if (board.rows.isEmpty()) {
            if (page > 1) add(Component.text(page(1)) to 1)
            return@buildList
        }
        // Page 3 offers page 1, previous (2) and, if hasNext, next (4). Page 2 offers only
        // previous and next, because previous already is page 1.
        if (page > 2) add(Component.text(page(1)) to 1)
        if (page > 1) add(PREVIOUS_PAGE to page - 1)
        if (board.hasNext) add(NEXT_PAGE to page + 1)
    }

    /**
     * Paging keeps the marked player, so the highlight survives page changes.
     */
    private fun pageNav(board: Board, back: Nav, page: Int): Nav.Top =
        Nav.Top(board.skillId, back, page, board.marked)

    /**
     * Jumps to the page that holds the row's rank and marks that row's player.
     */
    private fun ownPlace(board: Board, self: Board.Row, back: Nav) =
        Nav.Top(board.skillId, back, Boards.pageOf(self.rank), self.name)

    /**
     * Switching tabs carries the marked player over to the other board.
     */
    private fun tabTarget(tab: Tab, board: Board, back: Nav) =
        if (board.marked != null) Nav.Top(tab.skillId, back, mark = board.marked) else Nav.Top(tab.skillId, back)

    /**
     * The tab for the board already shown is left out of the buttons.
     */
    private fun tabButtons(board: Board, tabs: List<Tab>, back: Nav, clicks: Clicks): List<Button> =
        tabs.filterNot { it.skillId == board.skillId }.map { button(Component.text(it.label), tooltip = null, width = BUTTON_WIDTH, nav = tabTarget(it, board, back), clicks = clicks) }

    /**
     * The current tab is shown underlined and white but not clickable. Every other tab is a link,
     * with its title on hover.
     */
    private fun tabLine(board: Board, tabs: List<Tab>, back: Nav, clicks: Clicks): Component =
        Component.join(JoinConfiguration.separator(Component.text(SEPARATOR, FAINT)), tabs.map { tab ->
            if (tab.skillId == board.skillId) Component.text(tab.label, NamedTextColor.WHITE, TextDecoration.UNDERLINED)
            else link(Component.text(tab.label, LINK), tabTarget(tab, board, back), clicks, hover = tab.title)
        })

    internal fun boardLines(board: Board, bedrock: Boolean, back: Nav = Nav.Overview, clicks: Clicks? = null): Component {
        // The "nobody" message names the page when past page 1; for example, page 3 gives the
        // per-page variant.
        if (board.rows.isEmpty() && board.self == null) return Component.text(
            if (board.page > 1) nobodyOn(board.page) else NOBODY, SOFT,
        )
        val rows = board.rows.map { row(it, bedrock) }.toMutableList()
        // The viewer's own row, when given, follows an ellipsis. It links to its page only on Java
        // and only when clicks is supplied.
        board.self?.let { self ->
            rows += Component.text("\u2026", SOFT)
            val line = row(self, bedrock)
            rows += if (!bedrock && clicks != null) link(line, ownPlace(board, self, back), clicks) else line
        }
        return lines(rows)
    }

    private fun row(row: Board.Row, bedrock: Boolean): Component {
        // A marked row takes the highlight colour even if it is also the viewer's row. Unmarked
        // rows keep a soft rank and a white name.
        val color = when {
            row.marked -> HIGHLIGHT
            row.self -> LINK
            else -> null
        }
        val parts = mutableListOf<Component>(
            Component.text("${Format.number(row.rank)}. ", color ?: SOFT),
        )
        // Player heads are drawn only on Java and only when the platform supports object
        // components.
        if (!bedrock && features.objects) {
            parts += head(row.name, row.uuid, row.skin)
            parts += Component.text(" ")
        }
        parts += Component.text(row.name, color ?: NamedTextColor.WHITE)
        parts += Component.text("$SEPARATOR${Format.number(row.value)}", SOFT)
        return Component.textOfChildren(*parts.toTypedArray())
    }

    internal fun head(name: String, uuid: UUID?, skin: Skin?): Component {
        val head = ObjectContents.playerHead().hat(true)
        // Case order matters. A known skin with a uuid gives name, id and the textures property,
        // with the signature only if one exists. A uuid alone is used only when its version()
        // equals MOJANG_UUID. Everything else falls back to the name.
        when {
            // A known skin is passed on as the textures property.
            skin != null && uuid != null -> head.name(name).id(uuid).profileProperty(
                if (skin.signature == null) PlayerHeadObjectContents.property("textures", skin.value)
                else PlayerHeadObjectContents.property("textures", skin.value, skin.signature),
            )
            uuid != null && uuid.version() == MOJANG_UUID -> head.id(uuid)
            else -> head.name(name)
        }
        return Component.`object`(head.build())
    }

    fun ranks(ranks: Ranks, clicks: Clicks, notice: String? = null): Screen {
        val exit = button(CLOSE, tooltip = null, width = BUTTON_WIDTH, nav = Nav.Close, clicks = clicks)
        // A notice replaces the ranking lines. This screen has no buttons, only Close as its exit.
        val body = if (notice != null) Component.text(notice, UNAVAILABLE_HINT)
        else lines(ranks.lines.map(Component::text))
        return Screen(Component.text(ranks.title), listOf(Body(body, width = BODY_WIDTH)), emptyList(), 2, exit)
    }

    /**
     * The click key comes from Clicks.key for the target, so the button and any link to the same
     * Nav share one key.
     */
    internal fun button(label: Component, tooltip: Component?, width: Int, nav: Nav, clicks: Clicks) =
        Button(label, tooltip, width, nav, clicks.key(nav))

    /**
     * Greyed label, red reason in the tooltip, and Nav.Again as target, so a click leads nowhere
     * new.
     */
    private fun unavailable(label: String, reason: String, clicks: Clicks) =
        button(Component.text(label, UNAVAILABLE), Component.text(reason, UNAVAILABLE_HINT), BUTTON_WIDTH, Nav.Again, clicks)

    internal fun iconLabel(label: String, icon: String, width: Int, noIcon: Boolean): Component {
        val iconSprite = if (noIcon) null else sprite(icon)
        // Uses the same rule as skill tiles: 12 for the sprite and its space is added to the label
        // width before checking the fit.
        return if (iconSprite != null && LabelWidth.fits(LabelWidth.ICON + LabelWidth.of(label), width))
            Component.textOfChildren(iconSprite, Component.text(" "), Component.text(label)) else Component.text(label)
    }

    internal fun linkTo(label: Component, nav: Nav, clicks: Clicks, hover: Component?): Component =
        label.clickEvent(ClickEvent.custom(clicks.key(nav), EMPTY_PAYLOAD)).let { link ->
            if (hover == null) link else link.hoverEvent(HoverEvent.showText(hover))
        }

    internal fun link(label: Component, nav: Nav, clicks: Clicks, hover: String? = null): Component =
        linkTo(label, nav, clicks, hover?.let(Component::text))

    /**
     * Only buttons and the exit are recoloured for a light background. Title and body only get
     * percent escaping. Passing null means white button text loses its colour.
     */
    fun forBedrock(screen: Screen) = screen.copy(
        title = percents(screen.title),
        body = screen.body.map { it.copy(text = percents(it.text)) },
        buttons = screen.buttons.map { it.copy(label = percents(onLight(it.label, null))) },
        exit = screen.exit?.let { it.copy(label = percents(onLight(it.label, null))) },
        bedrock = true,
    )

    /**
     * Walks the whole tree. For example, "50%" in any text descendant becomes "50%%". Non-text
     * components are only descended into.
     */
    internal fun percents(c: Component): Component {
        var own = c
        if (c is TextComponent && '%' in c.content()) own = c.content(c.content().replace("%", "%%"))
        return if (own.children().isEmpty()) own else own.children(own.children().map(::percents))
    }

    // Swaps colours that are hard to read on a light background for darker ones.
    private fun onLight(c: Component, text: TextColor?): Component {
        // Empty parts are set to gray whatever colour they had.
        if (Format.isEmptyPart(c)) return c.color(NamedTextColor.GRAY)
        // White follows the given text colour; an unset colour stays unset.
        val color = c.color()?.let {
            if (it.value() == NamedTextColor.WHITE.value()) text
            else ON_LIGHT[it.value()] ?: it
        }
        return c.color(color).children(c.children().map { onLight(it, text) })
    }

    // Keyed on the colour value, so a named colour and its hex form land in the same slot.
    private val ON_LIGHT = mapOf(
        NamedTextColor.GRAY to NamedTextColor.DARK_GRAY,
        HIGHLIGHT to NamedTextColor.DARK_PURPLE,
        LINK to NamedTextColor.DARK_BLUE,
        NamedTextColor.GREEN to NamedTextColor.DARK_GREEN,
        NamedTextColor.RED to NamedTextColor.DARK_RED,
    ).mapKeys { (from, _) -> from.value() }

    /**
     * Compared against java.util.UUID.version() when choosing how to identify a player head.
     */
    private const val MOJANG_UUID = 4

    internal fun header(text: String): Component =
        Component.text(text, NamedTextColor.WHITE, TextDecoration.BOLD)

    /**
     * Joins with newlines only between entries; a single entry gives no line break.
     */
    internal fun lines(lines: List<Component>): Component =
        Component.join(JoinConfiguration.newlines(), lines)
}
