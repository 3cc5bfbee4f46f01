// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.AxesCommand: /axes with Axes's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class AxesCommand extends SkillCommand {
    public AxesCommand() { super(PrimarySkillType.AXES, AXES_SKULL_SPLITTER, AXES_CRITICAL_STRIKES, AXES_AXE_MASTERY, AXES_ARMOR_IMPACT); }
}
