// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.SmeltingCommand: /smelting with Smelting's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class SmeltingCommand extends SkillCommand {
    public SmeltingCommand() { super(PrimarySkillType.SMELTING, SMELTING_SECOND_SMELT, SMELTING_FUEL_EFFICIENCY, SMELTING_UNDERSTANDING_THE_ART); }
}
