// Stand-in for mcMMO's com.gmail.nossr50.listeners.InteractionManager: the sub-skills kept as objects (Roll).
package com.gmail.nossr50.listeners;

import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.datatypes.skills.subskills.AbstractSubSkill;
import com.gmail.nossr50.datatypes.skills.subskills.acrobatics.Roll;
import java.util.ArrayList;
import java.util.List;

public class InteractionManager {
    private static final ArrayList<AbstractSubSkill> subSkillList = new ArrayList<>(List.of(new Roll()));

    public static ArrayList<AbstractSubSkill> getSubSkillList() { return subSkillList; }

    public static boolean hasSubSkill(SubSkillType subSkillType) {
        return subSkillList.stream().anyMatch(it -> it.getSubSkillType() == subSkillType);
    }
}
