// Stand-in for mcMMO's com.gmail.nossr50.config.BukkitConfig: a YAML file in mcMMO's data folder, written from its default on first use.
package com.gmail.nossr50.config;

import com.gmail.nossr50.mcMMO;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class BukkitConfig {
    protected final File configFile;
    protected YamlConfiguration config;
    /** The mcMMO this was read for, so a re-enabled mcMMO reads its files afresh. */
    protected final mcMMO plugin = mcMMO.p;

    public BukkitConfig(String fileName) {
        configFile = saveDefault(fileName);
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /** Copies the shipped default (resource mcmmo/<name>) into the data folder unless the file is there. */
    public static File saveDefault(String fileName) {
        File file = new File(mcMMO.p.getDataFolder(), fileName);
        if (file.exists()) return file;
        try (InputStream in = BukkitConfig.class.getResourceAsStream("/mcmmo/" + fileName)) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
