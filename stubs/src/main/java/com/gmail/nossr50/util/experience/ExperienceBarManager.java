// Stand-in for mcMMO's com.gmail.nossr50.util.experience.ExperienceBarManager: which skills' XP bars a player hides.
package com.gmail.nossr50.util.experience;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import java.util.HashSet;

public class ExperienceBarManager {
    private HashSet<PrimarySkillType> alwaysVisible = new HashSet<>();
    private HashSet<PrimarySkillType> disabledBars = new HashSet<>();

    public ExperienceBarManager(McMMOPlayer mmoPlayer) {}

    /** SHOW and HIDE act on one skill's bar; RESET puts every bar back to mcMMO's default. */
    void applyBarSetting(XPBarSettingTarget settingTarget, PrimarySkillType skillType) {
        switch (settingTarget) {
            case SHOW -> { disabledBars.remove(skillType); alwaysVisible.add(skillType); }
            case HIDE -> { alwaysVisible.remove(skillType); disabledBars.add(skillType); }
            case RESET -> { alwaysVisible.clear(); disabledBars.clear(); }
        }
    }

    public void xpBarSettingToggle(XPBarSettingTarget settingTarget, PrimarySkillType skillType) { applyBarSetting(settingTarget, skillType); }

    public boolean isBarDisabled(PrimarySkillType skillType) { return disabledBars.contains(skillType); }

    public enum XPBarSettingTarget { SHOW, HIDE, RESET }
}
