// Stand-in for mcMMO's com.gmail.nossr50.datatypes.skills.subskills.AbstractSubSkill: a sub-skill object of the interaction manager.
package com.gmail.nossr50.datatypes.skills.subskills;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.locale.LocaleLoader;

public abstract class AbstractSubSkill {
    protected final SubSkillType subSkillType;

    public AbstractSubSkill(SubSkillType subSkillType) { this.subSkillType = subSkillType; }

    public String getNiceName() { return LocaleLoader.getString(subSkillType.getLocaleKeyRoot() + ".Name"); }
    public PrimarySkillType getPrimarySkill() { return subSkillType.getParentSkill(); }
    public SubSkillType getSubSkillType() { return subSkillType; }
    public int getNumRanks() { return subSkillType.getNumRanks(); }
}
