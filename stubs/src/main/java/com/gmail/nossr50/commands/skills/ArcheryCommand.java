// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.ArcheryCommand: /archery with Archery's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class ArcheryCommand extends SkillCommand {
    public ArcheryCommand() { super(PrimarySkillType.ARCHERY, ARCHERY_SKILL_SHOT, ARCHERY_DAZE, ARCHERY_ARROW_RETRIEVAL); }
}
