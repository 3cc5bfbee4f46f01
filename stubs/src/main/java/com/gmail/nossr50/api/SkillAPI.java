// Stand-in for mcMMO's com.gmail.nossr50.api.SkillAPI: the skill names, child and not.
package com.gmail.nossr50.api;

import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.skills.SkillTools;
import java.util.List;

public final class SkillAPI {
    private SkillAPI() {}

    public static List<String> getNonChildSkills() { return SkillTools.NON_CHILD_SKILLS.stream().map(Enum::name).toList(); }
    public static List<String> getChildSkills() { return mcMMO.p.getSkillTools().getChildSkills().stream().map(Enum::name).toList(); }
}
