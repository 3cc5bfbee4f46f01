// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.ExcavationCommand: /excavation with Excavation's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class ExcavationCommand extends SkillCommand {
    public ExcavationCommand() { super(PrimarySkillType.EXCAVATION, EXCAVATION_GIGA_DRILL_BREAKER, EXCAVATION_ARCHAEOLOGY); }
}
