/*
 * Converts mcMMO's skill names to enum values once, on first use, and caches them.
 */
package de.jalbezo.mcmmogui.menu

import com.gmail.nossr50.api.SkillAPI
import com.gmail.nossr50.datatypes.skills.PrimarySkillType

object McmmoSkills {

    val nonChild: List<PrimarySkillType> by lazy { SkillAPI.getNonChildSkills().map { PrimarySkillType.valueOf(it) } }

    /**
     * A hash set makes isChild a constant-time membership test.
     */
    private val children: Set<PrimarySkillType> by lazy { SkillAPI.getChildSkills().mapTo(HashSet()) { PrimarySkillType.valueOf(it) } }

    fun isChild(skill: PrimarySkillType): Boolean = skill in children
}
