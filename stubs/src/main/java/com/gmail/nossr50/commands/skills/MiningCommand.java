// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.MiningCommand: /mining with Mining's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class MiningCommand extends SkillCommand {
    public MiningCommand() { super(PrimarySkillType.MINING, MINING_SUPER_BREAKER, MINING_DOUBLE_DROPS, MINING_BLAST_MINING); }
}
