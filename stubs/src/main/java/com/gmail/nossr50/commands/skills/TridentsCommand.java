// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.TridentsCommand: /tridents with Tridents's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class TridentsCommand extends SkillCommand {
    public TridentsCommand() { super(PrimarySkillType.TRIDENTS, TRIDENTS_IMPALE); }
}
