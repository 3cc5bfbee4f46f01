// Stand-in for mcMMO's com.gmail.nossr50.config.treasure.FishingTreasureConfig: catches by rarity, drop rates by tier, shake drops by mob.
package com.gmail.nossr50.config.treasure;

import com.gmail.nossr50.config.BukkitConfig;
import com.gmail.nossr50.datatypes.treasure.FishingTreasure;
import com.gmail.nossr50.datatypes.treasure.Rarity;
import com.gmail.nossr50.datatypes.treasure.ShakeTreasure;
import com.gmail.nossr50.locale.LocaleLoader;
import com.gmail.nossr50.mcMMO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class FishingTreasureConfig extends BukkitConfig {
    public static final String FILENAME = "fishing_treasures.yml";
    private static FishingTreasureConfig instance;

    public HashMap<Rarity, List<FishingTreasure>> fishingRewards = new LinkedHashMap<>();
    public HashMap<EntityType, List<ShakeTreasure>> shakeMap = new LinkedHashMap<>();

    private FishingTreasureConfig() {
        super(FILENAME);
        for (Rarity rarity : Rarity.values()) fishingRewards.put(rarity, new ArrayList<>());
        ConfigurationSection fishing = config.getConfigurationSection("Fishing");
        for (String name : fishing == null ? List.<String>of() : fishing.getKeys(false)) {
            ConfigurationSection entry = fishing.getConfigurationSection(name);
            ItemStack item = item(name, entry);
            if (item != null) fishingRewards.get(Rarity.getRarity(entry.getString("Rarity", "COMMON"))).add(new FishingTreasure(item, entry.getInt("XP")));
        }
        ConfigurationSection shake = config.getConfigurationSection("Shake");
        for (String mob : shake == null ? List.<String>of() : shake.getKeys(false)) {
            EntityType type = EntityType.valueOf(mob);
            for (String name : shake.getConfigurationSection(mob).getKeys(false)) {
                ConfigurationSection entry = shake.getConfigurationSection(mob + "." + name);
                ItemStack item = item(name, entry);
                if (item != null) shakeMap.computeIfAbsent(type, k -> new ArrayList<>())
                        .add(new ShakeTreasure(item, entry.getInt("XP"), entry.getDouble("Drop_Chance"), entry.getInt("Drop_Level")));
            }
        }
    }

    public static FishingTreasureConfig getInstance() {
        if (instance == null || instance.plugin != mcMMO.p) instance = new FishingTreasureConfig();
        return instance;
    }

    /** The chance (%) that a catch at this Treasure Hunter tier is a treasure of this rarity. */
    public double getItemDropRate(int tier, Rarity rarity) { return config.getDouble("Item_Drop_Rates.Tier_" + tier + "." + rarity, 0.0); }

    /** The item of a treasure entry: "<MATERIAL>[|anything]" with Amount, Custom_Name and PotionData.PotionType. */
    static ItemStack item(String name, ConfigurationSection entry) {
        Material material = Material.matchMaterial(name.split("[|]")[0]);
        if (material == null) {
            mcMMO.p.getLogger().warning("Skipping treasure " + name + ": no such item");
            return null;
        }
        ItemStack item = new ItemStack(material, Math.max(1, entry.getInt("Amount", 1)));
        ItemMeta meta = item.getItemMeta();
        if (entry.contains("Custom_Name")) meta.setDisplayName(LocaleLoader.addColors(entry.getString("Custom_Name")));
        if (meta instanceof PotionMeta potion && entry.contains("PotionData.PotionType"))
            potion.setBasePotionType(PotionType.valueOf(entry.getString("PotionData.PotionType")));
        item.setItemMeta(meta);
        return item;
    }
}
