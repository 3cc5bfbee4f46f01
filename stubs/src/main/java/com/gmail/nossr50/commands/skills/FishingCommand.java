// Stand-in for mcMMO's com.gmail.nossr50.commands.skills.FishingCommand: /fishing with its stat lines, treasure drop rates and shake chance.
package com.gmail.nossr50.commands.skills;

import static com.gmail.nossr50.datatypes.skills.SubSkillType.*;
import static com.gmail.nossr50.datatypes.treasure.Rarity.*;

import com.gmail.nossr50.config.treasure.FishingTreasureConfig;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.Permissions;
import com.gmail.nossr50.util.skills.RankUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.bukkit.entity.Player;

public class FishingCommand extends SkillCommand {
    public FishingCommand() { super(PrimarySkillType.FISHING, FISHING_TREASURE_HUNTER, FISHING_MASTER_ANGLER, FISHING_FISHERMANS_DIET); }

    @Override
    protected List<String> statsDisplay(Player player, float skillValue, boolean hasEndurance, boolean isLucky) {
        List<String> lines = new ArrayList<>(super.statsDisplay(player, skillValue, hasEndurance, isLucky));
        int tier = RankUtils.getRank(mmoPlayer, FISHING_TREASURE_HUNTER);
        if (tier >= 1 && Permissions.isSubSkillEnabled(player, FISHING_TREASURE_HUNTER))
            lines.add(LocaleLoader.getString("Fishing.SubSkill.TreasureHunter.Stat.Extra", Stream.of(COMMON, UNCOMMON, RARE, EPIC, LEGENDARY, MYTHIC)
                    .map(rarity -> percent(FishingTreasureConfig.getInstance().getItemDropRate(tier, rarity))).toArray()));
        int shake = RankUtils.getRank(mmoPlayer, FISHING_SHAKE);
        if (shake >= 1 && Permissions.isSubSkillEnabled(player, FISHING_SHAKE))
            lines.add(LocaleLoader.getString("Ability.Generic.Template", FISHING_SHAKE.getLocaleStatDescription(), percent(mcMMO.p.getAdvancedConfig().getShakeChance(shake))));
        return lines;
    }
}
