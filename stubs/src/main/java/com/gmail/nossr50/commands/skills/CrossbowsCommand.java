// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.CrossbowsCommand: /crossbows with Crossbows's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class CrossbowsCommand extends SkillCommand {
    public CrossbowsCommand() { super(PrimarySkillType.CROSSBOWS, CROSSBOWS_POWERED_SHOT, CROSSBOWS_TRICK_SHOT); }
}
