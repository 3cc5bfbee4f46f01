// Stand-in for mcMMO's com.gmail.nossr50.datatypes.skills.PrimarySkillType: the skills of mcMMO 2.2.04x-2.3.x.
package com.gmail.nossr50.datatypes.skills;

public enum PrimarySkillType {
    ACROBATICS, ALCHEMY, ARCHERY, AXES, CROSSBOWS, EXCAVATION, FISHING, HERBALISM, MACES, MINING, REPAIR, SALVAGE,
    SMELTING, SPEARS, SWORDS, TAMING, TRIDENTS, UNARMED, WOODCUTTING
}
