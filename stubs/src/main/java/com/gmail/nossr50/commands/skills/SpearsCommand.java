// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.SpearsCommand: /spears with Spears's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class SpearsCommand extends SkillCommand {
    public SpearsCommand() { super(PrimarySkillType.SPEARS, SPEARS_MOMENTUM, SPEARS_SPEAR_MASTERY); }
}
