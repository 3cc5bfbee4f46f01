// The stand-in server (org.bukkit.Server, PluginManager, ItemFactory): players, plug-ins, events, the command map and permissions.
package standin.server;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

final class StandinServer implements Server, PluginManager, ItemFactory {
    final Logger log = Logger.getLogger("Server");
    final Scheduler scheduler = new Scheduler();
    final Thread mainThread = Thread.currentThread();
    final String name, minecraft;
    final File run;
    final Map<String, StandinPlayer> online = new LinkedHashMap<>();
    /** Names and ids of every player whose data is in run/players. */
    final Map<String, UUID> cache = new LinkedHashMap<>();
    final Set<String> ops = new HashSet<>();
    final Map<String, Map<String, Boolean>> perms = new HashMap<>();
    final Map<String, PluginCommand> commands = new TreeMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Perm> permissions = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    final ConsoleCommandSender console;

    record Perm(String dflt, Map<String, Boolean> children) {}

    record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventHandler info) {}

    StandinServer(String name, String minecraft, File run) {
        this.name = name;
        this.minecraft = minecraft;
        this.run = run;
        this.console = Chat.console(this);
    }

    @Override public String getName() { return name; }
    @Override public String getVersion() { return "standin-" + minecraft + " (MC: " + minecraft + ")"; }
    @Override public String getBukkitVersion() { return minecraft + "-R0.1-SNAPSHOT"; }
    @Override public boolean getOnlineMode() { return false; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public Player getPlayerExact(String n) { return online.get(n.toLowerCase(Locale.ROOT)); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public PluginCommand getPluginCommand(String n) { return commands.get(n.toLowerCase(Locale.ROOT)); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    @Override public File getUpdateFolderFile() { return new File(run, "plugins/update"); }
    @Override public ItemFactory getItemFactory() { return this; }
    @Override public ItemMeta getItemMeta(Material material) { return Items.meta(material); }

    @Override
    public OfflinePlayer getOfflinePlayerIfCached(String n) {
        Player player = getPlayerExact(n);
        if (player != null) return player;
        return cache.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(n)).findFirst().map(e -> new OfflinePlayer() {
            @Override public UUID getUniqueId() { return e.getValue(); }
            @Override public String getName() { return e.getKey(); }
            @Override public boolean isOnline() { return false; }
            @Override public Player getPlayer() { return null; }
        }).orElse(null);
    }

    // Plug-ins

    void load(JavaPlugin plugin, Map<String, Object> yml) {
        plugins.add(plugin);
        String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
        plugin.getDescription().getCommands().forEach((label, info) -> {
            PluginCommand command = Main.newCommand(label, plugin);
            Map<String, Object> map = info == null ? Map.of() : info;
            List<String> aliases = new ArrayList<>();
            if (map.get("aliases") instanceof List<?> l) l.forEach(a -> aliases.add(a.toString()));
            else if (map.get("aliases") != null) aliases.add(map.get("aliases").toString());
            command.setAliases(aliases);
            if (map.get("description") != null) command.setDescription(map.get("description").toString());
            if (map.get("usage") != null) command.setUsage(map.get("usage").toString());
            if (map.get("permission") != null) command.setPermission(map.get("permission").toString());
            List<String> labels = new ArrayList<>(List.of(label));
            labels.addAll(aliases);
            for (String l : labels) {
                commands.putIfAbsent(l.toLowerCase(Locale.ROOT), command);
                commands.put(prefix + l.toLowerCase(Locale.ROOT), command);
            }
        });
        if (yml.get("permissions") instanceof Map<?, ?> m) m.forEach((node, value) -> {
            Map<?, ?> p = value instanceof Map<?, ?> v ? v : Map.of();
            Map<String, Boolean> children = new LinkedHashMap<>();
            if (p.get("children") instanceof Map<?, ?> c) c.forEach((k, v) -> children.put(k.toString().toLowerCase(Locale.ROOT), !"false".equals(String.valueOf(v))));
            else if (p.get("children") instanceof List<?> c) c.forEach(k -> children.put(k.toString().toLowerCase(Locale.ROOT), true));
            // Only "true", "op", "not op" and "notop" grant anything in hasPermission. Bukkit also
            // accepts "false" and aliases such as "isop", "operator", "admin", "!op" and
            // "notadmin", and rejects an unknown value with an error. Here any other value, for
            // example "isop", grants the node to nobody by default.
            permissions.putIfAbsent(node.toString().toLowerCase(Locale.ROOT), new Perm(String.valueOf(p.get("default") == null ? "op" : p.get("default")).toLowerCase(Locale.ROOT), children));
        });
    }

    void enable(JavaPlugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        try {
            Main.setEnabled(plugin, true);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin + " (Is it up to date?)", e);
            disablePlugin(plugin);
        }
    }

    @Override public Plugin getPlugin(String n) { return plugins.stream().filter(p -> p.getName().equals(n)).findFirst().orElse(null); }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        try {
            Main.setEnabled((JavaPlugin) plugin, false);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin, e);
        }
        scheduler.cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
    }

    // Events

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Throws IllegalStateException here, where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            // A method marked @EventHandler with the wrong parameters is skipped silently here.
            // Bukkit logs a severe "invalid EventHandler method signature" message for it.
            if (info == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            // No getHandlerList lookup is made. Bukkit refuses a handler whose event type has no
            // handler list up its hierarchy, such as PlayerEvent, but here such a handler is kept
            // and receives every subtype through isInstance.
            handlers.add(new Handler(plugin, listener, m, m.getParameterTypes()[0], info));
        }
    }

    @Override
    public void callEvent(Event event) {
        // No thread check is made here. Bukkit throws IllegalStateException when an asynchronous
        // event is called on the main thread, or a synchronous one off it.
        List<Handler> matching = handlers.stream().filter(h -> h.type.isInstance(event))
            .sorted(Comparator.comparing(h -> h.info.priority())).toList();
        for (Handler h : matching) {
            if (!h.plugin.isEnabled() || h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Commands

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            boolean on = command.getPlugin().isEnabled();
            log.log(Level.SEVERE, on ? "Unhandled exception executing '" + line + "' in " + command.getPlugin() : e.getMessage(), on ? e : null);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    List<String> complete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        if (words.length == 1) return commands.entrySet().stream()
            .filter(e -> e.getKey().startsWith(words[0].toLowerCase(Locale.ROOT)) && (words[0].contains(":") || !e.getKey().contains(":")) && e.getValue().testPermissionSilent(sender)).map(Map.Entry::getKey).toList();
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || !command.testPermissionSilent(sender)) return List.of();
        try {
            return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            log.log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + line, e);
            return List.of();
        }
    }

    // Permissions: plugin.yml defaults (true, false, op, not op) with children, then `perm` settings; undeclared nodes are for ops.

    boolean hasPermission(String player, boolean op, String node) {
        Map<String, Boolean> effective = new HashMap<>();
        permissions.forEach((n, p) -> {
            if (p.dflt.equals("true") || p.dflt.equals("op") && op || (p.dflt.equals("not op") || p.dflt.equals("notop")) && !op) grant(effective, n, true, 0);
        });
        perms.getOrDefault(player, Map.of()).forEach((n, v) -> grant(effective, n, v, 0));
        String n = node.toLowerCase(Locale.ROOT);
        Boolean value = effective.get(n);
        return value != null ? value : !permissions.containsKey(n) && op;
    }

    private void grant(Map<String, Boolean> effective, String node, boolean value, int depth) {
        if (Objects.equals(effective.put(node, value), value) && depth > 0) return;
        Perm p = permissions.get(node);
        if (p != null && depth < 32) p.children.forEach((child, v) -> grant(effective, child, v == value, depth + 1));
    }
}
