// A player on the stand-in server (org.bukkit.entity.Player): chat and dialogs printed, permissions from the server, persistent data in run/players.
package standin.server;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.dialog.Dialog;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerTextures;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

final class StandinPlayer implements Player {
    private final StandinServer server;
    private final String name;
    private final UUID id;
    final Map<String, Object> data = new TreeMap<>();
    boolean online = true;
    Location location;
    Shown open;

    StandinPlayer(StandinServer server, String name, UUID id, Location location) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.location = location;
    }

    private String key() { return name.toLowerCase(java.util.Locale.ROOT); }

    File file() { return new File(server.run, "players/" + id + ".yml"); }

    void load() throws IOException {
        if (!file().exists()) return;
        Map<String, Object> yml = new Yaml().load(Files.readString(file().toPath()));
        if (yml != null && yml.get("data") instanceof Map<?, ?> m) m.forEach((k, v) -> data.put(k.toString(), v));
    }

    void save() throws IOException {
        Map<String, Object> yml = new LinkedHashMap<>();
        yml.put("name", name);
        yml.put("data", data);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file().getParentFile().toPath());
        Files.writeString(file().toPath(), new Yaml(options).dump(yml));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public Server getServer() { return server; }
    @Override public Location getLocation() { return location; }
    @Override public World getWorld() { return location.getWorld(); }
    /**
     * Always true here, where Bukkit gives false for a player that this one has hidden with
     * hidePlayer.
     */
    @Override public boolean canSee(Player player) { return true; }
    /**
     * Does nothing here. Bukkit closes the open inventory view and fires an InventoryCloseEvent.
     */
    @Override public void closeInventory() {}
    @Override public boolean isOp() { return server.ops.contains(key()); }
    @Override public void setOp(boolean value) { if (value) server.ops.add(key()); else server.ops.remove(key()); }
    @Override public boolean hasPermission(String node) { return server.hasPermission(key(), isOp(), node); }
    @Override public String toString() { return "StandinPlayer{name=" + name + "}"; }

    // Chat

    @Override public void sendMessage(String message) { Chat.print(name, Chat.strip(message)); }
    @Override public void sendMessage(Component message) { Chat.print(name, Chat.text(message, null)); }

    private final Spigot spigot = new Spigot() {
        @Override public void sendMessage(BaseComponent component) { Chat.print(name, Chat.text(Chat.adventure(component), null)); }
    };

    @Override public Spigot spigot() { return spigot; }

    // Dialogs: Paper's through Adventure's Audience, Spigot's with Bungee dialogs

    @Override public void showDialog(DialogLike dialog) { open = Shown.paper(name, (io.papermc.paper.dialog.Dialog) dialog); }
    @Override public void showDialog(Dialog dialog) { open = Shown.bungee(name, dialog); }
    @Override public void closeDialog() { clearDialog(); }

    @Override
    public void clearDialog() {
        if (open != null) Chat.print(name, "(dialog closed)");
        open = null;
    }

    // Profile: an offline-mode profile, without textures

    @Override
    public PlayerProfile getPlayerProfile() {
        return new PlayerProfile() {
            @Override public UUID getUniqueId() { return id; }
            @Override public String getName() { return name; }
            @Override public Set<ProfileProperty> getProperties() { return Set.of(); }

            @Override
            public PlayerTextures getTextures() {
                return new PlayerTextures() {
                    @Override public URL getSkin() { return null; }
                    @Override public SkinModel getSkinModel() { return SkinModel.CLASSIC; }
                };
            }
        };
    }

    // Persistent data, kept as the types' primitive values

    private final PersistentDataContainer container = new PersistentDataContainer() {
        // Passes null as the adapter context, where Bukkit passes the container's own context, so
        // a type whose toPrimitive needs that context, such as a nested tag container, fails here.
        @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key.toString(), type.toPrimitive(value, null)); }
        @Override public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return get(key, type) != null; }
        @Override public void remove(NamespacedKey key) { data.remove(key.toString()); }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object v = data.get(key.toString());
            Class<P> primitive = type.getPrimitiveType();
            // Only Byte, Long and Double are converted back from what SnakeYAML loads. A Short
            // stored in run/players reloads as an Integer, and a Float as a Double, so after a
            // reload those values read as null.
            if (v instanceof Number n && primitive == Byte.class) v = n.byteValue();
            else if (v instanceof Number n && primitive == Long.class) v = n.longValue();
            else if (v instanceof Number n && primitive == Double.class) v = n.doubleValue();
            // A stored value of another primitive type gives null here, where Bukkit throws
            // IllegalArgumentException.
            return primitive.isInstance(v) ? type.fromPrimitive(primitive.cast(v), null) : null;
        }
    };

    @Override public PersistentDataContainer getPersistentDataContainer() { return container; }
}
