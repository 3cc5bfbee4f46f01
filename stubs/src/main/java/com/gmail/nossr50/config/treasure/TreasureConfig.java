// Stand-in for mcMMO's com.gmail.nossr50.config.treasure.TreasureConfig: Archaeology and Hylian Luck treasures by block (treasures.yml).
package com.gmail.nossr50.config.treasure;

import com.gmail.nossr50.config.BukkitConfig;
import com.gmail.nossr50.datatypes.treasure.ExcavationTreasure;
import com.gmail.nossr50.datatypes.treasure.HylianTreasure;
import com.gmail.nossr50.mcMMO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class TreasureConfig extends BukkitConfig {
    public static final String FILENAME = "treasures.yml";
    /** The blocks that the Hylian Luck groups stand for. */
    private static final Map<String, List<String>> GROUPS = Map.of(
            "Bushes", List.of("Fern", "Short_Grass", "Dead_Bush"), "Flowers", List.of("Poppy", "Dandelion"), "Pots", List.of("Flower_Pot"));
    private static TreasureConfig instance;

    public HashMap<String, List<ExcavationTreasure>> excavationMap = new LinkedHashMap<>();
    public HashMap<String, List<HylianTreasure>> hylianMap = new LinkedHashMap<>();

    private TreasureConfig() {
        super(FILENAME);
        load("Excavation");
        load("Hylian_Luck");
    }

    public static TreasureConfig getInstance() {
        if (instance == null || instance.plugin != mcMMO.p) instance = new TreasureConfig();
        return instance;
    }

    private void load(String type) {
        ConfigurationSection section = config.getConfigurationSection(type);
        if (section == null) return;
        for (String name : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(name);
            ItemStack item = FishingTreasureConfig.item(name, entry);
            if (item == null) continue;
            int xp = entry.getInt("XP"), level = entry.getInt("Level_Requirement.Standard_Mode", entry.getInt("Drop_Level"));
            double chance = entry.getDouble("Drop_Chance");
            for (String dropper : entry.getStringList("Drops_From")) {
                if (type.equals("Excavation")) {
                    excavationMap.computeIfAbsent(dropper, k -> new ArrayList<>()).add(new ExcavationTreasure(item, xp, chance, level));
                } else {
                    for (String block : GROUPS.getOrDefault(dropper, List.of(dropper)))
                        hylianMap.computeIfAbsent(block, k -> new ArrayList<>()).add(new HylianTreasure(item, xp, chance, level));
                }
            }
        }
    }
}
