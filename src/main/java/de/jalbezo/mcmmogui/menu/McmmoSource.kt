/*
 * Reads skills, levels, ranks, abilities, cooldowns, leaderboards and localized messages from
 * mcMMO, and turns them into plain rows, pages and chat components for the menus.
 * Version-dependent behaviour is decided once, from the version string: the before23 flag picks
 * how names are looked up and whether the xp still needed is guarded. Fragile reads go through
 * optional, which logs each kind of failure once and returns a fallback. The stat lines are the
 * exception: they drive mcMMO's skill command by reflection and switch themselves off for good
 * after the first failure. A Subject is built first, by own or from a stored profile, and then
 * handed to overview, entry, page, stats and cooldown.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.api.ExperienceAPI
import com.gmail.nossr50.api.exceptions.McMMOPlayerNotFoundException
import com.gmail.nossr50.commands.skills.SkillCommand
import com.gmail.nossr50.datatypes.player.McMMOPlayer
import com.gmail.nossr50.datatypes.player.PlayerProfile
import com.gmail.nossr50.datatypes.skills.PrimarySkillType
import com.gmail.nossr50.datatypes.skills.SubSkillType
import com.gmail.nossr50.listeners.InteractionManager
import com.gmail.nossr50.mcMMO
import com.gmail.nossr50.util.Permissions
import com.gmail.nossr50.util.commands.CommandUtils
import com.gmail.nossr50.util.player.UserManager
import com.gmail.nossr50.util.skills.RankUtils
import com.gmail.nossr50.util.skills.SkillTools
import de.jalbezo.mcmmogui.McmmoVersion
import de.jalbezo.mcmmogui.text.Guide
import de.jalbezo.mcmmogui.text.Legacy
import de.jalbezo.mcmmogui.text.Texts
import java.lang.invoke.MethodHandle
import java.lang.reflect.Field
import java.text.Collator
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Logger
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import org.bukkit.Material
import org.bukkit.entity.Player

/**
 * The plugin's reads from the server's mcMMO: skills, levels, ranks, abilities and mcMMO's own
 * messages, handed back as plain text ready to show.
 */
class McmmoSource(private val logger: Logger, mcmmoVersion: String) {

    /** A player whose stats are shown: his name, his profile and, when online, his live player. */
    class Subject(
        val name: String,
        val profile: PlayerProfile,
        val player: Player?,
        val mmo: McMMOPlayer?,
    ) {
        /** Set once mcMMO before 2.3 failed to report the xp still needed, so it is not asked again. */
        internal var xpUnknown: Boolean = false
    }

    /** One leaderboard page of rows, and whether a next page exists. */
    data class BoardPage(val rows: List<Pair<String, Int>>, val hasNext: Boolean)

    /** Which player a "view player" request resolved to, and what the viewer may do about it. */
    data class Lookup(val name: String, val decision: Peek.Decision, val online: McMMOPlayer?)

    /**
     * A getter rather than a stored value, so every use reads mcMMO's current skill tools instead
     * of holding a copy taken at construction.
     */
    private val tools: SkillTools
        get() = mcMMO.p.skillTools

    /**
     * Fixed for the lifetime of this object; when true, skill names come from the raw locale key
     * alone and getXpToLevel is guarded.
     */
    private val before23 = !McmmoVersion.atLeast(mcmmoVersion, "2.3.000")

    /** Which mcMMO calls have already been reported, so a broken one is logged once, not per open. */
    private val broken: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

    /**
     * Every message, name and stat line below passes through this locale.
     */
    internal val locale = McmmoLocale.forMcmmo(mcmmoVersion, logger)

    /** Whether mcMMO's skill-page lines can be read at all; stops the retrying once it cannot. */
    @Volatile private var statsBroken = false

    /**
     * Reads the anvil materials from mcMMO's config on every call; when that read fails, the
     * default Icons() is used and the failure is logged once under "anvil icons".
     */
    private fun icons(): Icons =
        optional("anvil icons", Icons()) {
            Icons(mcMMO.p.generalConfig.repairAnvilMaterial?.name, mcMMO.p.generalConfig.salvageAnvilMaterial?.name)
        }

    /**
     * Returns mcMMO's live player data, which is null when mcMMO has none loaded for him.
     */
    fun profile(player: Player): McMMOPlayer? = UserManager.getPlayer(player)

    fun pendingLoad(): String = text("Profile.PendingLoad")

    fun words(): Words = Words.read { locale.raw(it) }

    fun noConsole(): String = text("Commands.NoConsole")

    fun invalidSkill(): String = text("Commands.Skill.Invalid")

    /** mcMMO's word for a player argument. */
    fun playerWord(): String = text("Commands.Usage.Player")

    /** mcMMO's own usage line for a command and its argument. */
    fun usage(command: String, argument: String): Component =
        LegacyComponentSerializer.legacySection().deserialize(locale.raw("Commands.Usage.1", command, "<$argument>"))

    /** The viewer's own subject, with his live player and his loaded mcMMO profile. */
    fun own(player: Player, mmo: McMMOPlayer) = Subject(player.name, mmo.profile, player, mmo)

    /** Everything the overview shows, with the skills sorted by their labels. */
    fun overview(subject: Subject, ranks: Map<PrimarySkillType, Int>?, player: String? = null): Overview {
        // COLLATOR is fetched anew on each call, so the order follows whichever text locale is
        // current at that moment.
        val skills =
            skills()
                .map { entry(subject, it, ranks) }
                .sortedWith(compareBy(COLLATOR) { it.name })
        // An online player gets mcMMO's own power level; an offline subject gets the sum of his
        // non-child skill levels, read from the stored profile.
        val power = subject.player?.let(ExperienceAPI::getPowerLevel) ?: McmmoSkills.nonChild.sumOf(subject.profile::getSkillLevel)
        // The null key of the placings map holds the power-level placing, which is the same key
        // the ranks sheet reads; a placing of 0 or below counts as unranked.
        return Overview(power, ranks?.get(null as PrimarySkillType?)?.takeIf { it > 0 }, skills, player)
    }

    /** One row of the overview, for any skill including a child skill. */
    fun entry(subject: Subject, skill: PrimarySkillType, ranks: Map<PrimarySkillType, Int>?): SkillEntry {
        val profile = subject.profile
        // Child skills have no xp of their own, so xp and xp still needed are both shown as 0 for
        // them.
        val child = McmmoSkills.isChild(skill)
        // A cap below 1 counts as no cap; with cap 1000 and level 1000, toNext is 0 and mcMMO is
        // not asked at all.
        val cap = ExperienceAPI.getLevelCap(skill.name)
        val level = profile.getSkillLevel(skill)
        // A subject who is offline counts as unlocked, because there is no live player whose
        // permission could be checked.
        return SkillEntry(
            id = skill.name,
            name = name(skill),
            icon = icons().of(skill),
            level = level,
            xp = if (child) 0 else profile.getSkillXpLevel(skill),
            xpToNext = if (child || 1 <= cap && cap <= level) 0 else xpToNext(subject, skill),
            child = child,
            parents = if (child) tools.getChildSkillParents(skill).map { name(it) to profile.getSkillLevel(it) } else emptyList(),
            xpGain = text(if (child) "Commands.XPGain.Child" else "Commands.XPGain.${capitalized(skill)}"),
            enabled = subject.player?.hasPermission(Nodes.skill(skill)) ?: true,
            rank = if (child) null else ranks?.get(skill)?.takeIf { it > 0 },
        )
    }

    /**
     * Before mcMMO 2.3 asking for the xp still needed can throw a NullPointerException; the first one
     * marks the subject, and from then on the value is left unknown instead of asked again.
     */
    private fun xpToNext(subject: Subject, skill: PrimarySkillType): Int? {
        // From 2.3 on, mcMMO is asked directly and any exception it throws is passed on.
        if (!before23) return subject.profile.getXpToLevel(skill)
        // Once one skill has failed for this subject, every later skill is also left unknown,
        // which costs one NullPointerException per subject at most.
        if (subject.xpUnknown) return null
        return try {
            subject.profile.getXpToLevel(skill)
        } catch (_: NullPointerException) {
            subject.xpUnknown = true
            null
        }
    }

    /** The skill's visible name. */
    fun name(skill: PrimarySkillType): String =
        Legacy.strip(
            if (before23) locale.raw("Overhaul.Name.${capitalized(skill)}")
            else locale.named("Overhaul.Name.${capitalized(skill)}", tools.getLocalizedSkillName(skill))
        )

    /** An ability's visible name, straight from its Name key. */
    fun name(sub: SubSkillType): String =
        Legacy.strip(locale.named("${sub.localeKeyRoot}$NAME", sub.localeName)).trim()

    /** The skill a typed argument names, by its enum name, by mcMMO's matching or by its label. */
    fun match(name: String): PrimarySkillType? {
        // The enum name is tried first, case-insensitively, and only then mcMMO's own matching.
        val skill =
            PrimarySkillType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: tools.matchSkill(name)
        // A skill found but without a command of its own falls through to label matching, so it is
        // not rejected outright.
        if (skill != null && hasCommand(skill)) return skill
        // When the menu shows its own labels, a typed label matches too.
        return if (locale.showsOurs) skills().firstOrNull { name(it).equals(name, ignoreCase = true) } else null
    }

    /** The skills that have their own command right now, in enum order. */
    fun skills(): List<PrimarySkillType> = PrimarySkillType.entries.filter { hasCommand(it) }

    /** Everything a skill page shows, for any skill including a child skill. */
    fun page(subject: Subject, skill: PrimarySkillType, ranks: Map<PrimarySkillType, Int>?, player: String? = null) =
        SkillPage(
            entry(subject, skill, ranks),
            abilities(subject, skill),
            abilitiesHeader = text("Effects.SubSkills.Overhaul"),
            statsHeader = text("Commands.Stats.Self.Overhaul"),
            stats = stats(subject, skill),
            cooldown = cooldown(subject, skill),
            guideSections = guideSections(skill).size,
            hiddenName = hiddenName(),
            player = player,
        )

    /** What stands in for a hidden ability until it has a rank, read from mcMMO's own language. */
    fun hiddenName(): String {
        // A missing key gives null here, and an entry that strips down to nothing also ends in the
        // "???" fallback.
        val hover = locale.raw("JSON.Hover.Mystery").takeUnless(Legacy::missing)
        return hover?.let { Legacy.strip(it).trim() }?.takeIf(String::isNotEmpty) ?: "???"
    }

    /**
     * The abilities of a skill that the player may use: the sub-skills of mcMMO's [SubSkillType] enum
     * that its interaction manager does not handle, followed by those the interaction manager keeps.
     */
    fun abilities(subject: Subject, skill: PrimarySkillType): List<Ability> {
        // With no live player, every sub-skill passes abilitiesEnabled.
        val player = subject.player
        val level = subject.profile.getSkillLevel(skill)
        val result = ArrayList<Ability>()
        // The first pass takes enum sub-skills of this skill; it skips those the interaction
        // manager holds, so none of them is listed twice.
        for (sub in SubSkillType.entries) {
            if (sub.parentSkill != skill) continue
            if (!abilitiesEnabled(player, sub)) continue
            if (InteractionManager.hasSubSkill(sub)) continue
            result += ability(sub, sub.localeName, sub.localeDescription, sub.numRanks, level) { RankUtils.getRankUnlockLevel(sub, it) }
        }
        // The second pass lists the interaction manager's sub-skills in its own order, with their
        // unlock levels read from the sub-skill object rather than the enum.
        for (sub in InteractionManager.getSubSkillList()) {
            if (sub.primarySkill != skill) continue
            val subType = sub.subSkillType
            if (!abilitiesEnabled(player, subType)) continue
            result += ability(subType, sub.niceName, sub.subSkillType.localeDescription, sub.numRanks, level) { RankUtils.getRankUnlockLevel(sub, it) }
        }
        return result
    }

    private fun ability(
        sub: SubSkillType,
        localeName: String,
        localeDescription: String,
        ranks: Int,
        level: Int,
        levelOf: (Int) -> Int,
    ): Ability {
        // Only the name is stripped here; the description goes through clean, which also joins its
        // lines.
        val name = Legacy.strip(locale.named("${sub.localeKeyRoot}$NAME", localeName))
        val description = clean(locale.named("${sub.localeKeyRoot}$DESCRIPTION", localeDescription))
        // A rank of -1 with 0 ranks marks an ability that has no ranks at all.
        if (ranks <= 0) return Ability(name, description, -1, 0, 0, null)
        // The highest rank whose unlock level the player has reached.
        val rank = (ranks downTo 1).firstOrNull { level >= levelOf(it) } ?: 0
        // The next unlock level is given only for ranks 1 up to one below the last: rank 2 of 3
        // gives levelOf(3), which is 100. Rank 0 and the top rank both give null, and the first
        // unlock level is always passed separately.
        return Ability(name, description, rank, ranks, levelOf(1), if (rank in 1 until ranks) levelOf(rank + 1) else null)
    }

    /** mcMMO's multi-line text, flattened to one plain line to fit the inventory. */
    private fun clean(text: String): String =
        if (Legacy.missing(text)) "" else text.split('\n').joinToString(" ") { Legacy.strip(it).trim() }.trim()

    /**
     * mcMMO's own stat lines for the skill, produced by its skill command through reflection and
     * passed through the locale. Once reading them fails, skill pages go without them.
     */
    fun stats(subject: Subject, skill: PrimarySkillType): List<String> {
        // Stat lines need a live player and mcMMO's loaded data for him, so offline subjects get
        // none.
        val player = subject.player ?: return emptyList()
        val mmo = subject.mmo ?: return emptyList()
        // Once set, statsBroken is never cleared, so a single failure disables stat lines for
        // every page until the object is rebuilt.
        if (statsBroken) return emptyList()
        return try {
            // The command name is the skill's string form in lower case, which is the same lookup
            // hasCommand uses.
            val command = mcMMO.p.getCommand(skill.toString().lowercase(Locale.ENGLISH))
            // A missing command or a foreign executor yields no lines, but it is not treated as a
            // failure.
            val skillCommand = command?.executor as? SkillCommand ?: return emptyList()
            val level = mmo.getSkillLevel(skill).toFloat()
            val lucky = player.hasPermission(Nodes.lucky(skill))
            val endurance = Nodes.ENDURANCE.any { player.hasPermission(it) }
            // When the reflected members could not be resolved, this throws IllegalStateException,
            // which the catch below turns into a permanent switch-off.
            val members = checkNotNull(Reflection.members) { "SkillCommand's members are missing: ${McmmoMembers.STAT_LINES}" }
            // The skill command is one shared object, so this subject's McMMOPlayer is written
            // into its field before the three calls that follow run on it; the display call comes
            // last, and only its result is used.
            members.mmoPlayer.set(skillCommand, mmo)
            members.permissionsCheck.invokeWithArguments(skillCommand, player)
            members.dataCalculations.invokeWithArguments(skillCommand, player, level)
            val lines = members.statsDisplay.invokeWithArguments(skillCommand, player, level, endurance, lucky)
            // The display result is cast to List<String> without a check; the locale then reworks
            // the lines under the skill's capitalized key.
            @Suppress("UNCHECKED_CAST") locale.stats(capitalized(skill), lines as List<String>)
        } catch (e: Exception) {
            statsBroken = true
            logger.warning("Could not read mcMMO's stat lines; skill pages go without them: $e")
            emptyList()
        } catch (e: LinkageError) {
            statsBroken = true
            logger.warning("Could not read mcMMO's stat lines; skill pages go without them: $e")
            emptyList()
        }
    }

    /** The super ability's cooldown row: mcMMO's ready row, or its waiting row with the seconds left. */
    fun cooldown(subject: Subject, skill: PrimarySkillType): String? =
        optional("cooldowns", null) { cooldownLine(subject, skill) }

    private fun cooldownLine(subject: Subject, skill: PrimarySkillType): String? {
        // There is no cooldown row for an offline subject, for a skill with no super ability, or
        // for an ability that the player lacks or has not unlocked.
        val player = subject.player ?: return null
        val mmo = subject.mmo ?: return null
        val ability = tools.getSuperAbility(skill) ?: return null
        if (!ability.getPermissions(player) || !tools.isSuperAbilityUnlocked(skill, player)) return null
        val seconds = mmo.calculateTimeRemaining(ability)
        val localized = ability.localizedName
        // The sub-skill's Name key is preferred when the ability has a definition, with mcMMO's
        // localized name as the fallback.
        val name =
            ability.subSkillTypeDefinition
                ?.let { locale.named("${it.localeKeyRoot}$NAME", localized) }
                ?: localized
        // Zero or fewer seconds left shows the ready row; otherwise the waiting row gets the name
        // and the seconds, for example 42.
        return (if (seconds <= 0) text("Commands.Cooldowns.Row.Y", name) else text("Commands.Cooldowns.Row.N", name, seconds)).trim()
    }

    /** mcMMO's own guide sections for the skill. */
    fun guideSections(skill: PrimarySkillType): List<String> = locale.guideSections(capitalized(skill))

    /** The guide page built from the skill's guide sections; null when there are none. */
    fun guide(skill: PrimarySkillType): GuidePage? {
        // The sections are read again here rather than passed in, so the guide always matches what
        // page counted.
        val sections = guideSections(skill)
        if (sections.isEmpty()) return null
        return GuidePage(skill.name, Screens.guideTitle(name(skill)), sections.flatMap(Guide::blocks))
    }

    /** The tabs: the power-level board first, then one tab per skill, sorted by label. */
    fun tabs(): List<Tab> =
        listOf(Tab(null, Screens.POWER_LEVEL, null, boardTitle(null))) +
            McmmoSkills.nonChild
                .filter { hasCommand(it) }
                .map { Tab(it.name, name(it), icons().of(it), boardTitle(it)) }
                .sortedWith(compareBy(COLLATOR) { it.label })

    /** The title of a skill's board, or of the power-level board when skill is null. */
    fun boardTitle(skill: PrimarySkillType?): String = Screens.boardTitle(skill?.let(::name))

    /**
     * The power-level board, with a null skill, needs no permission; each skill board needs its
     * own mctop node.
     */
    fun mayRead(player: Player, skill: PrimarySkillType?): Boolean =
        skill == null || player.hasPermission(Nodes.mctop(skill))

    /** A page of a board, plus a one-row read past it to tell whether another page follows. */
    fun readPage(skill: PrimarySkillType?, page: Int, size: Int): BoardPage {
        // Pages are counted from 1: page 2 with size 10 covers rows 11 to 20, and the probe reads
        // page 21 of size 1, which is row 21.
        val db = mcMMO.databaseManager
        val rows = db.readLeaderboard(skill, page, size).map { it.playerName() to it.value() }
        // The probe runs only when this page is full, so a short page ends the board without a
        // second read.
        val more = rows.size == size && db.readLeaderboard(skill, page * size + 1, 1).isNotEmpty()
        return BoardPage(rows, more)
    }

    /** All of a player's placings from one read. */
    fun readRanks(name: String): Map<PrimarySkillType, Int> = mcMMO.databaseManager.readRank(name)

    /** The ranks sheet, from placings that were read once, labelled like the tabs. */
    fun ranks(player: String?, places: Map<PrimarySkillType, Int>): Ranks {
        // A placing that is absent, or 0 and below, shows mcMMO's unranked word instead of a
        // place.
        val unranked = text("Commands.mcrank.Unranked")
        val rows =
            tabs().map {
                // The power tab has a null skillId and so looks up the null key; every other tab's
                // id is an enum name that valueOf turns back into the skill.
                val place = places[it.skillId?.let(PrimarySkillType::valueOf)]?.takeIf { place -> place > 0 }
                "${it.label} · ${place?.let(Screens::place) ?: unranked}"
            }
        return Ranks(Screens.ranksTitle(player), rows)
    }

    /** mcMMO's message for a player that does not exist. */
    fun doesNotExist(): String = text("Commands.DoesNotExist")

    /**
     * Resolves who the viewer may look at: the best match for what was typed, and the facts that
     * decide whether the viewer may inspect him.
     */
    fun lookup(viewer: Player, typed: String): Lookup {
        // When name matching fails, the typed text is used as it stands.
        val matched = matchedName(typed)
        val mmo = UserManager.getOfflinePlayer(matched)
        // A target that is non-null means the player is online; his live name then replaces the
        // matched spelling in the result.
        val target = mmo?.player
        val command = mcMMO.p.getCommand(INSPECT)
        val facts =
            Peek.Facts(
                // Silent, so a viewer without the node is not told about it.
                inspect = command?.testPermissionSilent(viewer) ?: false,
                inspectFar = viewer.hasPermission("mcmmo.commands.inspect.far"),
                inspectHidden = viewer.hasPermission("mcmmo.commands.inspect.hidden"),
                placeholder = isPlaceholder(matched),
                online = target != null,
                seen = target == null || viewer.canSee(target),
                near = target != null && isNear(viewer, target),
            )
        return Lookup(target?.name ?: matched, Peek.decide(facts), mmo)
    }

    /** mcMMO's own words for a refusal. */
    fun refusalMessage(why: Peek.Refusal): Component =
        chat(
            when (why) {
                Peek.Refusal.NO_PERMISSION -> "mcMMO.NoPermission"
                Peek.Refusal.DOES_NOT_EXIST -> "Commands.DoesNotExist"
                Peek.Refusal.OFFLINE -> "Inspect.Offline"
                Peek.Refusal.TOO_FAR -> "Inspect.TooFar"
            }
        )

    fun notLoadedMessage(): Component = chat("Commands.NotLoaded")

    /**
     * Unlike text, this keeps mcMMO's section-sign styling by deserializing the raw entry into a
     * component.
     */
    private fun chat(key: String): Component =
        LegacyComponentSerializer.legacySection().deserialize(locale.raw(key))

    /** The stored profile behind a name, read from mcMMO's database. */
    fun readProfile(name: String): PlayerProfile = mcMMO.databaseManager.loadPlayerProfile(name)

    /** The power level when skill is null, otherwise that skill's level; 0 when there is no data. */
    fun ownValue(player: Player, skill: PrimarySkillType?): Int =
        try {
            // An offline player throws McMMOPlayerNotFoundException here, and that is caught
            // below.
            if (skill == null) ExperienceAPI.getPowerLevel(player) else ExperienceAPI.getLevel(player, skill)
        } catch (_: McMMOPlayerNotFoundException) {
            0 // mcMMO holds no data for him
        }

    /**
     * A skill counts only while mcMMO has registered a command for it whose executor is a
     * SkillCommand.
     */
    private fun hasCommand(skill: PrimarySkillType): Boolean {
        // Compared by name, since not every mcMMO has this constant.
        if (skill.name == "SPEARS" && Material.getMaterial("IRON_SPEAR") == null) return false
        return mcMMO.p.getCommand(skill.toString().lowercase(Locale.ENGLISH))?.executor is SkillCommand
    }

    /** mcMMO's message for a key, with its styling stripped, ready to show as-is. */
    private fun text(key: String, vararg args: Any?): String = Legacy.strip(locale.text(key, *args)).trim()

    /**
     * The string form is lower-cased and its first letter upper-cased, so ACROBATICS becomes
     * Acrobatics, the casing every locale key built here uses.
     */
    private fun capitalized(skill: PrimarySkillType): String =
        skill.toString().lowercase(Locale.ENGLISH).replaceFirstChar { it.uppercaseChar() }

    /**
     * False when no command of that name is registered; the silent test sends the player no
     * message.
     */
    fun mayRun(player: Player, name: String): Boolean = mcMMO.p.getCommand(name)?.testPermissionSilent(player) ?: false

    fun matchedName(typed: String): String = optional("name matching", typed) { CommandUtils.getMatchedPlayerName(typed) }

    /**
     * Players in different worlds are never near each other.
     */
    fun isNear(viewer: Player, other: Player): Boolean {
        if (viewer.world != other.world) return false
        // Falls back to DEFAULT_INSPECT_DISTANCE when the config read fails.
        val distance = optional("inspect distance", DEFAULT_INSPECT_DISTANCE) { mcMMO.p.generalConfig.inspectDistance }
        // Squares are compared so no square root is needed: at distance 30 the limit is 900, and a
        // player 20 blocks away gives 400, which counts as near. Exactly at the limit does not
        // count.
        return viewer.location.distanceSquared(other.location) < distance * distance
    }

    /**
     * Compared case-insensitively against the fixed list.
     */
    fun isPlaceholder(name: String): Boolean = PLACEHOLDER_NAMES.any { it.equals(name, ignoreCase = true) }

    /**
     * Runs one mcMMO read and falls back when it fails, logging each kind of failure only once, so a
     * failed read costs a feature rather than the page.
     */
    internal fun <T> optional(what: String, fallback: T, read: () -> T): T =
        try {
            // The fallback is returned as given, so callers must pass one their page can show.
            read()
        } catch (e: Exception) {
            // KeySetView.add returns true only the first time, so each kind of failure is logged
            // once across all threads.
            if (broken.add(what)) logger.warning("Could not read mcMMO's $what, going without: $e")
            fallback
        } catch (e: LinkageError) {
            // A changed mcMMO can throw NoSuchMethodError or NoClassDefFoundError, which are
            // LinkageErrors and not Exceptions.
            if (broken.add(what)) logger.warning("Could not read mcMMO's $what, going without: $e")
            fallback
        }

    /**
     * An offline subject sees every ability, since there is no player to check.
     */
    private fun abilitiesEnabled(player: Player?, sub: SubSkillType): Boolean =
        player == null || Permissions.isSubSkillEnabled(player, sub)

    companion object {
        /** Names that count as placeholders rather than players. */
        private val PLACEHOLDER_NAMES = listOf("_INVALID_OLD_USERNAME_", "_INVALID_OLD_USERNAME_'")
        private const val NAME = ".Name"
        private const val DESCRIPTION = ".Description"
        private const val INSPECT = "inspect"
        // Used by isNear when mcMMO's inspect distance cannot be read.
        private const val DEFAULT_INSPECT_DISTANCE = 30.0

        /** Orders labels by the current text locale. */
        internal val COLLATOR: Collator get() = Collator.getInstance(Texts.current.locale)
    }

    /** mcMMO's private members behind its stat lines, resolved once and only when first needed. */
    private object Reflection {
        /** Null when any of the members cannot be found. */
        val members: Members? =
            run {
                // Runs once, when Reflection is first touched by stats; if any single member is
                // missing, members is null for good.
                Members(
                    mmoPlayer = McmmoMembers.field(McmmoMembers.COMMAND_PLAYER) ?: return@run null,
                    permissionsCheck = McmmoMembers.method(McmmoMembers.PERMISSIONS_CHECK) ?: return@run null,
                    dataCalculations = McmmoMembers.method(McmmoMembers.DATA_CALCULATIONS) ?: return@run null,
                    statsDisplay = McmmoMembers.method(McmmoMembers.STATS_DISPLAY) ?: return@run null,
                )
            }

        /**
         * Holds the resolved field and handles; stats sets mmoPlayer and then invokes the three
         * handles in order.
         */
        class Members(
            val mmoPlayer: Field,
            val permissionsCheck: MethodHandle,
            val dataCalculations: MethodHandle,
            val statsDisplay: MethodHandle,
        )
    }
}
