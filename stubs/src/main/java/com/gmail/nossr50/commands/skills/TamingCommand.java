// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.TamingCommand: /taming with Taming's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class TamingCommand extends SkillCommand {
    public TamingCommand() { super(PrimarySkillType.TAMING, TAMING_GORE); }
}
