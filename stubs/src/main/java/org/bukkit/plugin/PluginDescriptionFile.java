// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): plugin.yml, the members the plug-in, bStats and the stand-in server call.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(Reader reader) { map = new Yaml().load(reader); }

    public String getName() { return String.valueOf(map.get("name")); }
    public String getVersion() { return String.valueOf(map.get("version")); }
    public String getMain() { return String.valueOf(map.get("main")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands == null ? Map.of() : (Map<String, Map<String, Object>>) commands;
    }
}
