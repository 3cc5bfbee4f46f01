// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.MacesCommand: /maces with Maces's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class MacesCommand extends SkillCommand {
    public MacesCommand() { super(PrimarySkillType.MACES, MACES_CRUSH, MACES_CRIPPLE); }
}
