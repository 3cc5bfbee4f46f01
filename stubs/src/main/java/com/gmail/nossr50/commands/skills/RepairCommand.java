// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.RepairCommand: /repair with Repair's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class RepairCommand extends SkillCommand {
    public RepairCommand() { super(PrimarySkillType.REPAIR, REPAIR_SUPER_REPAIR, REPAIR_ARCANE_FORGING); }
}
