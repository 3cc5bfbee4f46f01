// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.AlchemyCommand: /alchemy with Alchemy's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class AlchemyCommand extends SkillCommand {
    public AlchemyCommand() { super(PrimarySkillType.ALCHEMY, ALCHEMY_CATALYSIS, ALCHEMY_CONCOCTIONS); }
}
