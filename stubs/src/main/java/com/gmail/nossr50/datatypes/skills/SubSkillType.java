// Stand-in for mcMMO's com.gmail.nossr50.datatypes.skills.SubSkillType: the sub-skills, their ranks, locale keys and nodes.
package com.gmail.nossr50.datatypes.skills;

import com.gmail.nossr50.locale.LocaleLoader;
import java.util.Locale;

public enum SubSkillType {
    ACROBATICS_DODGE(1), ACROBATICS_ROLL,
    ALCHEMY_CATALYSIS(1), ALCHEMY_CONCOCTIONS(8),
    ARCHERY_ARROW_RETRIEVAL(1), ARCHERY_DAZE, ARCHERY_SKILL_SHOT(20), ARCHERY_ARCHERY_LIMIT_BREAK(10),
    AXES_ARMOR_IMPACT(20), AXES_AXE_MASTERY(4), AXES_AXES_LIMIT_BREAK(10), AXES_CRITICAL_STRIKES(1), AXES_GREATER_IMPACT(1),
    AXES_SKULL_SPLITTER(1),
    CROSSBOWS_CROSSBOWS_LIMIT_BREAK(10), CROSSBOWS_TRICK_SHOT(3), CROSSBOWS_POWERED_SHOT(20),
    EXCAVATION_ARCHAEOLOGY(8), EXCAVATION_GIGA_DRILL_BREAKER(1),
    FISHING_FISHERMANS_DIET(5), FISHING_ICE_FISHING(1), FISHING_MAGIC_HUNTER(1), FISHING_MASTER_ANGLER(8),
    FISHING_TREASURE_HUNTER(8), FISHING_SHAKE(8),
    HERBALISM_DOUBLE_DROPS(1), HERBALISM_VERDANT_BOUNTY(1), HERBALISM_FARMERS_DIET(5), HERBALISM_GREEN_TERRA(1),
    HERBALISM_GREEN_THUMB(4), HERBALISM_HYLIAN_LUCK, HERBALISM_SHROOM_THUMB,
    MACES_MACES_LIMIT_BREAK(10), MACES_CRUSH(4), MACES_CRIPPLE(4),
    MINING_BIGGER_BOMBS(1), MINING_BLAST_MINING(8), MINING_DEMOLITIONS_EXPERTISE(1), MINING_DOUBLE_DROPS(1),
    MINING_SUPER_BREAKER(1), MINING_MOTHER_LODE(1),
    REPAIR_ARCANE_FORGING(8), REPAIR_REPAIR_MASTERY(1), REPAIR_SUPER_REPAIR(1),
    SALVAGE_SCRAP_COLLECTOR(8), SALVAGE_ARCANE_SALVAGE(8),
    SMELTING_FUEL_EFFICIENCY(3), SMELTING_SECOND_SMELT, SMELTING_UNDERSTANDING_THE_ART(8),
    SPEARS_SPEARS_LIMIT_BREAK(10), SPEARS_MOMENTUM(10), SPEARS_SPEAR_MASTERY(8),
    SWORDS_COUNTER_ATTACK(1), SWORDS_RUPTURE(4), SWORDS_SERRATED_STRIKES(1), SWORDS_STAB(2), SWORDS_SWORDS_LIMIT_BREAK(10),
    TAMING_BEAST_LORE(1), TAMING_CALL_OF_THE_WILD(1), TAMING_ENVIRONMENTALLY_AWARE(1), TAMING_FAST_FOOD_SERVICE(1),
    TAMING_GORE(1), TAMING_HOLY_HOUND(1), TAMING_PUMMEL(1), TAMING_SHARPENED_CLAWS(1), TAMING_SHOCK_PROOF(1),
    TAMING_THICK_FUR(1),
    TRIDENTS_IMPALE(10), TRIDENTS_TRIDENTS_LIMIT_BREAK(10),
    UNARMED_ARROW_DEFLECT(1), UNARMED_BERSERK(1), UNARMED_BLOCK_CRACKER, UNARMED_DISARM(1), UNARMED_STEEL_ARM_STYLE(20),
    UNARMED_IRON_GRIP(1), UNARMED_UNARMED_LIMIT_BREAK(10),
    WOODCUTTING_KNOCK_ON_WOOD(2), WOODCUTTING_HARVEST_LUMBER(1), WOODCUTTING_LEAF_BLOWER(1), WOODCUTTING_TREE_FELLER(1),
    WOODCUTTING_CLEAN_CUTS(1);

    private final int numRanks;

    SubSkillType(int numRanks) { this.numRanks = numRanks; }
    SubSkillType() { this(0); }

    public int getNumRanks() { return numRanks; }

    /** The skill whose name prefixes this constant. */
    public PrimarySkillType getParentSkill() { return PrimarySkillType.valueOf(name().substring(0, name().indexOf('_'))); }

    /** "MINING_DOUBLE_DROPS" gives "DoubleDrops". */
    private String configName() {
        StringBuilder out = new StringBuilder();
        for (String part : name().substring(name().indexOf('_') + 1).split("_")) out.append(capitalized(part));
        return out.toString();
    }

    static String capitalized(String s) { return s.substring(0, 1).toUpperCase(Locale.ENGLISH) + s.substring(1).toLowerCase(Locale.ENGLISH); }

    public String getAdvConfigAddress() { return "Skills." + capitalized(getParentSkill().name()) + "." + configName(); }
    public String getRankConfigAddress() { return capitalized(getParentSkill().name()) + "." + configName(); }
    public String getPermissionNodeAddress() {
        return "mcmmo.ability." + getParentSkill().name().toLowerCase(Locale.ENGLISH) + "." + configName().toLowerCase(Locale.ENGLISH);
    }
    public String getLocaleKeyRoot() { return capitalized(getParentSkill().name()) + ".SubSkill." + configName(); }
    public String getLocaleName() { return LocaleLoader.getString(getLocaleKeyRoot() + ".Name"); }
    public String getLocaleDescription() { return LocaleLoader.getString(getLocaleKeyRoot() + ".Description"); }
    public String getLocaleStatDescription() { return LocaleLoader.getString(getLocaleKeyRoot() + ".Stat"); }
}
