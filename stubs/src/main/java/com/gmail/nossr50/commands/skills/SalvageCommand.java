// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.SalvageCommand: /salvage with Salvage's stat lines.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;

public class SalvageCommand extends SkillCommand {
    public SalvageCommand() { super(PrimarySkillType.SALVAGE, SALVAGE_SCRAP_COLLECTOR, SALVAGE_ARCANE_SALVAGE); }
}
