// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.UnarmedCommand: /unarmed with Unarmed's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class UnarmedCommand extends SkillCommand {
    public UnarmedCommand() { super(PrimarySkillType.UNARMED, UNARMED_BERSERK, UNARMED_DISARM, UNARMED_ARROW_DEFLECT, UNARMED_IRON_GRIP, UNARMED_STEEL_ARM_STYLE); }
}
