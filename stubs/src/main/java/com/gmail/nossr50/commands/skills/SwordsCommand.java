// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.SwordsCommand: /swords with Swords's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class SwordsCommand extends SkillCommand {
    public SwordsCommand() { super(PrimarySkillType.SWORDS, SWORDS_SERRATED_STRIKES, SWORDS_COUNTER_ATTACK, SWORDS_RUPTURE, SWORDS_STAB); }
}
