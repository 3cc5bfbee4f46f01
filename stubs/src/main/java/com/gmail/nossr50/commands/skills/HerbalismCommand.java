// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.HerbalismCommand: /herbalism with Herbalism's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class HerbalismCommand extends SkillCommand {
    public HerbalismCommand() { super(PrimarySkillType.HERBALISM, HERBALISM_GREEN_TERRA, HERBALISM_DOUBLE_DROPS, HERBALISM_HYLIAN_LUCK, HERBALISM_FARMERS_DIET); }
}
