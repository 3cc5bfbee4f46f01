// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.WoodcuttingCommand: /woodcutting with Woodcutting's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class WoodcuttingCommand extends SkillCommand {
    public WoodcuttingCommand() { super(PrimarySkillType.WOODCUTTING, WOODCUTTING_TREE_FELLER, WOODCUTTING_HARVEST_LUMBER); }
}
