// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.AcrobaticsCommand: /acrobatics with Acrobatics's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class AcrobaticsCommand extends SkillCommand {
    public AcrobaticsCommand() { super(PrimarySkillType.ACROBATICS, ACROBATICS_DODGE, ACROBATICS_ROLL); }
}
