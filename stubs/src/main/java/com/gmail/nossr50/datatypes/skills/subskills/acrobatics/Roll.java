// Stand-in for mcMMO's com.gmail.nossr50.datatypes.skills.subskills.acrobatics.Roll: the one sub-skill the interaction manager keeps.
package com.gmail.nossr50.datatypes.skills.subskills.acrobatics;

import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.datatypes.skills.subskills.AbstractSubSkill;

public class Roll extends AbstractSubSkill {
    public Roll() { super(SubSkillType.ACROBATICS_ROLL); }
}
