/*
 * Describes mcMMO classes, methods and fields as owner, name and descriptor strings in JVM form,
 * resolves them reflectively through a class loader, and reports which ones expected for a given
 * release fail to resolve. missing filters ALL through expectedIn, then calls resolve, which picks
 * field or method by the descriptor's first character. Both return null instead of throwing,
 * because attempt absorbs reflection, linkage and runtime errors. They also return null when the
 * found member's return type or static-ness disagrees with its description. barSetting builds on
 * method to bind the bar setter to its HIDE and RESET enum constants and its skill list.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.McmmoVersion
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Every mcMMO member the menu reaches by reflection, with the release it is expected in.
 * [missing] walks the same list, so what it checks and what the menu uses cannot drift apart.
 */
object McmmoMembers {

    /** The first release the newer members are expected in. */
    private const val GATE = "2.3.000"

    /**
     * Kept in field-descriptor form ("L...;") so they can be spliced straight into method
     * descriptors.
     */
    private const val PLAYER = "Lorg/bukkit/entity/Player;"
    private const val SKILL = "Lcom/gmail/nossr50/datatypes/skills/PrimarySkillType;"

    /**
     * Internal names with slashes; Member.owner turns them into dotted binary names before
     * Class.forName.
     */
    private const val MMO_PLAYER = "com/gmail/nossr50/datatypes/player/McMMOPlayer"
    private const val SKILL_COMMAND = "com/gmail/nossr50/commands/skills/SkillCommand"
    private const val EXPERIENCE = "com/gmail/nossr50/config/experience/ExperienceConfig"
    private const val BAR_MANAGER = "com/gmail/nossr50/util/experience/ExperienceBarManager"
    /**
     * A nested enum; the escaped dollar keeps Kotlin from reading it as a string template.
     */
    private const val BAR_TARGET = "Lcom/gmail/nossr50/util/experience/ExperienceBarManager\$XPBarSettingTarget;"
    private const val LOCALE_LOADER = "com/gmail/nossr50/locale/LocaleLoader"

    /** The player a skill command runs for. */
    val COMMAND_PLAYER = Member(SKILL_COMMAND, "mmoPlayer", "L$MMO_PLAYER;")

    /** The permission check the skill command runs. */
    val PERMISSIONS_CHECK =
        Member(SKILL_COMMAND, "permissionsCheck", "($PLAYER)V", declared = true)

    /** The skill command's stat calculations. */
    val DATA_CALCULATIONS =
        Member(SKILL_COMMAND, "dataCalculations", "(${PLAYER}F)V", declared = true)

    /** The skill command's stat lines. */
    val STATS_DISPLAY =
        Member(SKILL_COMMAND, "statsDisplay", "(${PLAYER}FZZ)Ljava/util/List;", declared = true)

    /**
     * None of these passes since, so all four carry the default release.
     */
    val STAT_LINES = listOf(COMMAND_PLAYER, PERMISSIONS_CHECK, DATA_CALCULATIONS, STATS_DISPLAY)

    /** Whether the player hears level up sounds. */
    val LEVEL_UP_SOUNDS = Member(MMO_PLAYER, "useLevelUpSounds", "()Z", since = GATE)

    /** Toggles it. */
    val TOGGLE_LEVEL_UP_SOUNDS = Member(MMO_PLAYER, "toggleLevelUpSounds", "()V", since = GATE)

    /** The XP multiplier of a skill. */
    val SKILL_RATE = Member(EXPERIENCE, "getExperienceGainsMultiplier", "($SKILL)D", since = GATE)

    /** When the global multiplier was set. */
    val GLOBAL_RATE_SET = Member(EXPERIENCE, "getExperienceGainsGlobalMultiplierSetMillis", "()J", since = GATE)

    /** When a skill's multiplier was set. */
    val SKILL_RATE_SET = Member(EXPERIENCE, "getExperienceGainsSkillMultiplierSetMillis", "($SKILL)J", since = GATE)

    /** Applies an XP bar setting to a skill. */
    val APPLY_BAR_SETTING =
        Member(BAR_MANAGER, "applyBarSetting", "($BAR_TARGET$SKILL)V", declared = true, since = GATE)

    /** mcMMO's locale generation. */
    val LOCALE_GENERATION =
        Member(LOCALE_LOADER, "getLocaleGeneration", "()I", static = true, since = GATE)

    /** mcMMO's own reading of the XP perk. Optional, so never reported missing. */
    val XP_PERK =
        Member("com/gmail/nossr50/util/skills/PerksUtils", "getXpPerkMultiplier", "($PLAYER$SKILL)D", static = true, since = null)

    /** The bar manager's set of disabled bars. */
    val DISABLED_BARS = Member(BAR_MANAGER, "disabledBars", "Ljava/util/HashSet;")

    /** The XP rate the xprate command keeps as the original one. */
    val ORIGINAL_XP_RATE = Member("com/gmail/nossr50/commands/XprateCommand", "ORIGINAL_XP_RATE", "D")

    /** The YAML configuration a BukkitConfig has loaded. */
    val LOADED_YAML = Member("com/gmail/nossr50/config/BukkitConfig", "config", "Lorg/bukkit/configuration/file/YamlConfiguration;")

    /** Every member, as [missing] checks them. */
    val ALL = listOf(
        COMMAND_PLAYER,

        PERMISSIONS_CHECK,
        DATA_CALCULATIONS,
        STATS_DISPLAY,

        LEVEL_UP_SOUNDS,

        TOGGLE_LEVEL_UP_SOUNDS,

        SKILL_RATE,
        GLOBAL_RATE_SET,
        SKILL_RATE_SET,
        APPLY_BAR_SETTING,

        LOCALE_GENERATION,
        XP_PERK,
        DISABLED_BARS,
        ORIGINAL_XP_RATE,
        LOADED_YAML,
    )

    /** The XP bar targets [barSetting] looks up by name. */
    const val HIDE = "HIDE"
    /**
     * Must equal the enum constant names exactly, because target compares them with Enum.name.
     */
    const val RESET = "RESET"

    /**
     * A getter, so it is read afresh whenever a default loader argument is used.
     */
    private val ownLoader: ClassLoader
        get() = McmmoMembers::class.java.classLoader

    /**
     * Passing false loads the class without running its static initializers.
     */
    private fun Member.owner(loader: ClassLoader): Class<*> =
        Class.forName(owner.replace('/', '.'), false, loader)

    /** The field descriptor of a type: a method type's descriptor without its empty parameter list. */
    private fun descriptor(type: Class<*>): String =
        MethodType.methodType(type).toMethodDescriptorString().removePrefix("()")

    /** Reflection failures of any kind read as absent. */
    private inline fun <T> attempt(read: () -> T): T? = try {
        read()
    } catch (ignored: ReflectiveOperationException) {
        // Covers NoClassDefFoundError, for example when a class named in a signature cannot be
        // loaded.
        null
    } catch (ignored: LinkageError) {
        null
    } catch (ignored: RuntimeException) {
        // This also absorbs the require failures in method and field, so passing a field to method
        // yields null rather than an exception.
        null
    }

    /** `null` when the member does not resolve as described. */
    fun method(member: Member, loader: ClassLoader = ownLoader): MethodHandle? = attempt {
        require(!member.isField) { "$member is a field" }
        val owner = member.owner(loader)
        // Loads every parameter and return type through the same loader; an unknown type throws
        // TypeNotPresentException, which reads as absent.
        val type = MethodType.fromMethodDescriptorString(member.descriptor, loader)

        if (member.declared) {
            // getDeclaredMethod matches by name and parameter types only, including private but
            // not inherited methods, so the next line checks return type and static-ness by hand.
            val found = owner.getDeclaredMethod(member.name, *type.parameterArray())
            if (found.returnType != type.returnType() || Modifier.isStatic(found.modifiers) != member.static) return null
            // Needed because unreflect enforces access on non-public methods unless they have been
            // made accessible.
            found.isAccessible = true
            // For an instance method, the handle's type gains the receiver as parameter 0. This is
            // why barSetting reads the target and skill types at indexes 1 and 2.
            MethodHandles.lookup().unreflect(found)
        } else if (member.static) {
            // publicLookup finds only public members of public classes, so anything else resolves
            // to null here.
            MethodHandles.publicLookup().findStatic(owner, member.name, type)
        } else {
            MethodHandles.publicLookup().findVirtual(owner, member.name, type)
        }
    }

    /** Same contract as [method]; the field comes back accessible. */
    fun field(member: Member, loader: ClassLoader = ownLoader): Field? = attempt {
        // The field comes back already made accessible by the lines below.
        require(member.isField) { "$member is a method" }
        // Sees fields of any visibility, but only those declared on the owner itself.
        val found = member.owner(loader).getDeclaredField(member.name)
        // Rebuilds the descriptor from the field's type and compares the strings. For example, a
        // double field gives "()D" minus "()", which is "D", and that matches ORIGINAL_XP_RATE.
        if (descriptor(found.type) != member.descriptor || Modifier.isStatic(found.modifiers) != member.static) return null
        found.isAccessible = true
        found
    }

    /** `MethodHandle` or `Field`, so [missing] cannot care which it holds. */
    fun resolve(member: Member, loader: ClassLoader = ownLoader): Any? =
        if (member.isField) field(member, loader) else method(member, loader)

    /** Every member [version] should have but that does not resolve. Their [toString]s. */
    fun missing(version: String, loader: ClassLoader = ownLoader): List<String> =
        buildList {
            // A member is checked only when expectedIn holds, so XP_PERK, whose since is null,
            // never appears here.
            ALL.forEach { if (it.expectedIn(version) && resolve(it, loader) == null) add(it.toString()) }
            // A separate entry for when the setter resolves but its targets or skills do not; if
            // the setter itself is missing, both entries appear.
            if (APPLY_BAR_SETTING.expectedIn(version) && barSetting(loader) == null) add("$APPLY_BAR_SETTING with $HIDE and $RESET")
        }

    /**
     * [APPLY_BAR_SETTING] with its `HIDE` and `RESET` targets and the skills it takes,
     * found through the enum types of its parameters. `null` when any of them is missing.
     */
    fun barSetting(loader: ClassLoader = ownLoader): BarSetting? = attempt {
        // Because attempt is inline, these returns leave barSetting itself.
        val setter = method(APPLY_BAR_SETTING, loader) ?: return null
        // enumConstants is null for a non-enum type, which ends the lookup.
        val targets = setter.type().parameterType(1).enumConstants ?: return null
        // An empty skill list is rejected here, which reset depends on when it calls
        // skills.first().
        val skills = setter.type().parameterType(2).enumConstants?.toList()?.takeIf { it.isNotEmpty() } ?: return null

        // Every element came from enumConstants, so each one is an Enum.
        fun target(name: String): Any? = targets.firstOrNull { (it as Enum<*>).name == name }

        // Both targets must exist, or the whole lookup yields null.
        BarSetting(setter, target(HIDE) ?: return null, target(RESET) ?: return null, skills)
    }

    /** [APPLY_BAR_SETTING] bound to its targets and skills. */
    class BarSetting(
        private val apply: MethodHandle,
        private val hide: Any,
        private val reset: Any,
        private val skills: List<Any>,
    ) {
        /** Hides the bar of every skill. */
        fun hideAll(manager: Any) {
            // One setter call per skill; invokeWithArguments adapts the plain objects to the
            // handle's type.
            for (skill in skills) apply.invokeWithArguments(manager, hide, skill)
        }

        fun reset(manager: Any) {
            // Calls the setter once, with RESET and the first skill only.
            apply.invokeWithArguments(manager, reset, skills.first())
        }
    }

    /** [since] the release that contains the member. null = optional, never reported missing. */
    data class Member(
        val owner: String,
        val name: String,
        val descriptor: String,
        val static: Boolean = false,
        val declared: Boolean = false,
        val since: String? = McmmoVersion.MINIMUM,
    ) {
        /**
         * Method descriptors begin with "(", so "D" counts as a field and "()D" as a method.
         */
        val isField get() = !descriptor.startsWith("(")
        /**
         * A null since makes the member never expected, whatever the version.
         */
        fun expectedIn(version: String) = since != null && McmmoVersion.atLeast(version, since)
        /**
         * Produces the strings that missing reports, for example the owner, then ".mmoPlayer",
         * then its descriptor.
         */
        override fun toString() = "$owner.$name$descriptor"
    }
}
