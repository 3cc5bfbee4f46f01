// Stand-in for mcMMO's com.gmail.nossr50.datatypes.player.McMMOPlayer: an online player's profile and switches (kept in memory only).
package com.gmail.nossr50.datatypes.player;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SuperAbilityType;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.skills.fishing.FishingManager;
import com.gmail.nossr50.util.Permissions;
import com.gmail.nossr50.util.experience.ExperienceBarManager;
import com.gmail.nossr50.util.skills.PerksUtils;
import com.gmail.nossr50.util.skills.SkillTools;
import org.bukkit.entity.Player;

public class McMMOPlayer {
    private final Player player;
    private final PlayerProfile profile;
    private final ExperienceBarManager experienceBarManager;
    private boolean abilityUse = true;
    private boolean displaySkillNotifications = true;
    private boolean levelUpSounds = true;

    public McMMOPlayer(Player player, PlayerProfile profile) {
        this.player = player;
        this.profile = profile;
        this.experienceBarManager = new ExperienceBarManager(this);
        if (profile.getUniqueId() == null) profile.setUniqueId(player.getUniqueId());
    }

    public Player getPlayer() { return player; }
    public PlayerProfile getProfile() { return profile; }
    public ExperienceBarManager getExperienceBarManager() { return experienceBarManager; }
    /**
     * A new FishingManager is made on every call here, while mcMMO builds one with the McMMOPlayer
     * and returns that same one.
     */
    public FishingManager getFishingManager() { return new FishingManager(this); }
    public boolean hasReachedLevelCap(PrimarySkillType skill) { return getSkillLevel(skill) >= mcMMO.p.getSkillTools().getLevelCap(skill); }
    public int getSkillLevel(PrimarySkillType skill) { return profile.getSkillLevel(skill); }
    public int getSkillXpLevel(PrimarySkillType skill) { return profile.getSkillXpLevel(skill); }
    public int getXpToLevel(PrimarySkillType skill) { return profile.getXpToLevel(skill); }

    /** The non-child levels of the skills the player may use. */
    public int getPowerLevel() {
        return SkillTools.NON_CHILD_SKILLS.stream()
                .filter(skill -> Permissions.skillEnabled(player, skill))
                .mapToInt(this::getSkillLevel).sum();
    }

    public boolean getAbilityUse() { return abilityUse; }
    public void toggleAbilityUse() { abilityUse = !abilityUse; }
    public boolean useChatNotifications() { return displaySkillNotifications; }
    public void toggleChatNotifications() { displaySkillNotifications = !displaySkillNotifications; }
    public boolean useLevelUpSounds() { return levelUpSounds; }
    public void toggleLevelUpSounds() { levelUpSounds = !levelUpSounds; }

    /** Seconds until the ability is ready again: its cooldown, shortened by perks, after it last wore off. */
    public int calculateTimeRemaining(SuperAbilityType ability) {
        long ready = (profile.getAbilityDATS(ability) + PerksUtils.handleCooldownPerks(player, ability.getCooldown())) * 1000L;
        return (int) ((ready - System.currentTimeMillis()) / 1000L);
    }
}
