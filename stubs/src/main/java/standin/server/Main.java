// The stand-in server's start (standin.server.Main): flags, mcMMO and the plug-in loaded and enabled, then the input lines until stop.
package standin.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarFile;
import java.util.logging.*;
import io.papermc.paper.connection.PlayerGameConnection;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts a server from the command-line flags. It reads known player names from run/players, loads
 * mcMMO from a bundled plugin.yml, an optional other plug-in that holds the --held commands and
 * cancels the --cancel ones, and the plug-in jar. It enables the other plug-in first, then mcMMO
 * and the jar, and then reads standard input one line at a time, running each line and settling
 * the scheduler after it. On stop or end of input it disables mcMMO and the jar in reverse order
 * and saves the online players.
 */
public final class Main {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
    private static final String USAGE = "Flags: --plugin <jar> --run <dir> --spigot --no-dialogs --no-mcmmo --mcmmo <version> --minecraft <version> --held <command> --cancel <command>";
    private static StandinServer server;
    private static boolean spigot, noDialogs;
    private static final Map<String, World> worlds = new HashMap<>();

    private Main() {}

    static synchronized void out(String line) { OUT.println(line); }

    public static void main(String[] args) throws Exception {
        String jar = "target/mcmmo-gui.jar", run = "run", mcmmo = "2.3.000", minecraft = "1.21.11";
        boolean withMcmmo = true;
        Map<String, Object> held = new LinkedHashMap<>();
        Set<String> cancelled = new HashSet<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--plugin" -> jar = args[++i];
                case "--run" -> run = args[++i];
                case "--spigot" -> spigot = true;
                case "--no-dialogs" -> noDialogs = true;
                case "--no-mcmmo" -> withMcmmo = false;
                case "--mcmmo" -> mcmmo = args[++i];
                case "--minecraft" -> minecraft = args[++i];
                case "--held" -> held.put(args[++i], new LinkedHashMap<>());
                case "--cancel" -> cancelled.add(args[++i]);
                default -> {
                    System.err.println("Unknown flag " + args[i] + ". " + USAGE);
                    System.exit(2);
                }
            }
        }
        logging();
        server = new StandinServer(spigot ? "CraftBukkit" : "Paper", minecraft, new File(run));
        Bukkit.setServer(server);
        File[] known = new File(run, "players").listFiles((dir, name) -> name.endsWith(".yml"));
        if (known != null) {
            Arrays.sort(known);
            for (File f : known) {
                Map<String, Object> yml = new Yaml().load(Files.readString(f.toPath()));
                if (yml != null && yml.get("name") != null) server.cache.put(yml.get("name").toString(), UUID.fromString(f.getName().replace(".yml", "")));
            }
        }
        List<JavaPlugin> plugins = new ArrayList<>();
        if (withMcmmo) plugins.add(mcmmo(mcmmo));
        // Another plug-in, loaded first, that holds the --held commands and cancels the --cancel ones.
        JavaPlugin other = held.isEmpty() && cancelled.isEmpty() ? null
            : init(new JavaPlugin() {}, new LinkedHashMap<>(Map.of("name", "Other", "version", "1", "main", "Other", "commands", held)), new File(run), Main.class.getClassLoader());
        if (other != null) {
            server.enable(other);
            server.getPluginManager().registerEvents(new Canceller(cancelled), other);
        }
        JavaPlugin plugin = plugin(new File(jar));
        if (plugin != null) plugins.add(plugin);
        for (JavaPlugin p : plugins) server.enable(p);
        server.scheduler.settle();
        server.log.info("Done: " + server.getName() + " " + minecraft + ". Type: join <player> [bedrock], quit <player>, op <player>, "
            + "perm <player> <node> true|false, tp <player> <x> <y> <z> [world], <player> /<command>, <player> click <n>, "
            + "<player> tab /<partial>, console <command>, wait <ticks>, stop");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        // Lines are echoed only when input is not a terminal, so a piped script shows each command
        // beside its output.
        boolean echo = !terminal();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            if (echo) out("> " + line.strip());
            if (line.strip().equals("stop")) break;
            try {
                handle(line.stripLeading());
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                out("? " + (e instanceof IllegalArgumentException ? e.getMessage() : "too few words"));
            } catch (Exception e) {
                server.log.log(Level.SEVERE, "Could not run '" + line.strip() + "'", e);
            }
            server.scheduler.settle();
        }
        Collections.reverse(plugins);
        for (JavaPlugin p : plugins) server.disablePlugin(p);
        for (StandinPlayer p : server.online.values()) p.save();
        server.log.info("Stopped");
        System.exit(0);
    }

    /** Cancels the commands it is given, as another plug-in's listener might. */
    public record Canceller(Set<String> commands) implements org.bukkit.event.Listener {
        @org.bukkit.event.EventHandler
        public void on(PlayerCommandPreprocessEvent event) {
            if (commands.contains(event.getMessage().substring(1).split(" ")[0])) event.setCancelled(true);
        }
    }

    private static boolean terminal() {
        Console console = System.console();
        if (console == null) return false;
        try {
            // isTerminal is looked up reflectively; where that method is absent, any console that
            // exists counts as a terminal.
            return (Boolean) Console.class.getMethod("isTerminal").invoke(console);
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }

    private static void handle(String line) throws IOException {
        String[] w = line.strip().split("\\s+");
        String raw = line.substring(w[0].length()).stripLeading(), arg = raw.strip();
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equalsIgnoreCase("bedrock"));
            case "quit" -> quit(player(w[1]));
            case "op" -> server.ops.add(lower(w[1]));
            case "perm" -> server.perms.computeIfAbsent(lower(w[1]), k -> new LinkedHashMap<>()).put(lower(w[2]), Boolean.parseBoolean(w[3]));
            case "tp" -> player(w[1]).location = new Location(worlds.computeIfAbsent(w.length > 5 ? w[5] : "world", n -> () -> n),
                Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "console" -> server.dispatchCommand(server.console, arg);
            case "wait" -> server.scheduler.advance(Long.parseLong(w[1]));
            default -> {
                StandinPlayer p = player(w[0]);
                if (arg.startsWith("/")) {
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, arg);
                    server.callEvent(event);
                    if (!event.isCancelled()) server.dispatchCommand(p, event.getMessage().substring(1));
                } else if (w.length == 3 && w[1].equals("click")) {
                    click(p, Integer.parseInt(w[2]));
                } else if (w.length > 2 && w[1].equals("tab") && w[2].startsWith("/")) {
                    // Drops the word tab and the slash, e.g. raw `tab /mcmmo sk` gives `mcmmo sk`
                    // to complete.
                    List<String> options = server.complete(p, raw.substring(3).stripLeading().substring(1));
                    Chat.print(p.getName(), "[tab] " + (options.isEmpty() ? "(nothing)" : String.join(", ", options)));
                } else {
                    throw new IllegalArgumentException("not a line the server reads (see the Done line above)");
                }
            }
        }
    }

    private static String lower(String name) { return name.toLowerCase(Locale.ROOT); }

    private static StandinPlayer player(String name) {
        StandinPlayer p = server.online.get(lower(name));
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** A Bedrock player's id has a zero upper half, as Floodgate gives; others get the offline-mode id. */
    private static void join(String name, boolean bedrock) throws IOException {
        if (server.online.containsKey(lower(name))) throw new IllegalArgumentException(name + " is already online");
        // The upper half is zero as with Floodgate, but the lower half is built from the name's
        // hash code instead of an Xbox account id.
        UUID id = bedrock ? new UUID(0, 0x0009_0000_0000_0000L | (name.hashCode() & 0xFFFF_FFFFL))
            : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
        StandinPlayer p = new StandinPlayer(server, name, id, new Location(worlds.computeIfAbsent("world", n -> () -> n), 0, 64, 0));
        p.load();
        server.online.put(lower(name), p);
        server.cache.put(name, id);
        server.log.info(name + " joined the game" + (bedrock ? " (Bedrock)" : ""));
        server.callEvent(new PlayerJoinEvent(p, name + " joined the game"));
    }

    private static void quit(StandinPlayer p) throws IOException {
        server.callEvent(new PlayerQuitEvent(p, p.getName() + " left the game"));
        server.online.remove(lower(p.getName()));
        p.online = false;
        p.open = null;
        p.save();
        server.log.info(p.getName() + " left the game");
    }

    /** A button closes a dialog whose after-action is CLOSE; links leave it open. Custom actions fire the platform's event. */
    private static void click(StandinPlayer p, int n) {
        Shown shown = p.open;
        if (shown == null || n < 1 || n > shown.targets.size()) throw new IllegalArgumentException(p.getName() + " has no button or link " + n + " open");
        Chat.Target target = shown.targets.get(n - 1);
        // The first `links` targets are links and never close the dialog; only a button past them
        // closes it, and only when the dialog closes on click.
        boolean closes = n > shown.links && shown.closeOnClick;
        if (closes) p.open = null;
        if (target == null) {
            // nothing to send
        } else if (target.url() != null) {
            Chat.print(p.getName(), "(opens " + target.url() + ")");
        } else if (spigot) {
            // The payload is passed as null here, so a Spigot listener sees no data even when the
            // click carried a tag; Paper's event below gets the tag.
            server.callEvent(new org.bukkit.event.player.PlayerCustomClickEvent(p, new NamespacedKey(target.key().namespace(), target.key().value()), null));
        } else {
            server.callEvent(new PaperClick(target.key(), target.tag(), () -> p));
        }
        if (closes && p.open == null) Chat.print(p.getName(), "(dialog closed)");
    }

    private static final class PaperClick extends io.papermc.paper.event.player.PlayerCustomClickEvent {
        private final BinaryTagHolder tag;

        PaperClick(Key key, BinaryTagHolder tag, PlayerGameConnection connection) {
            super(key, connection);
            this.tag = tag;
        }

        @Override public BinaryTagHolder getTag() { return tag; }
    }

    // Loading

    private static JavaPlugin mcmmo(String version) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = Main.class.getResourceAsStream("/mcmmo-plugin.yml")) {
            yml = new Yaml().load(in);
        }
        yml.put("version", version);
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.get("main").toString()).getConstructor().newInstance();
        File file = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return init(plugin, yml, file, Main.class.getClassLoader());
    }

    /** The plug-in's jar in its own class loader, whose parent hides the APIs that the mode lacks. */
    private static JavaPlugin plugin(File jar) throws Exception {
        if (!jar.isFile()) {
            server.log.severe("No plug-in jar at " + jar + " (build it first, or pass --plugin <jar>)");
            return null;
        }
        Map<String, Object> yml;
        try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
            yml = new Yaml().load(in);
        }
        // Classes the chosen mode lacks fail to load as they would on a server without them, so
        // the plug-in's fallback paths run; everything else comes from this program's own loader.
        ClassLoader hiding = new ClassLoader(Main.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (hidden(name)) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        };
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, hiding);
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.get("main").toString(), true, loader).getConstructor().newInstance();
        return init(plugin, yml, jar, loader);
    }

    /** Spigot has neither Paper's API nor its profiles beyond what Player's signature needs; a server without dialogs has no dialog API. */
    private static boolean hidden(String name) {
        if (spigot && (name.startsWith("io.papermc.") || name.startsWith("com.destroystokyo.") && !name.startsWith("com.destroystokyo.paper.profile."))) return true;
        return noDialogs && (name.startsWith("io.papermc.paper.dialog.") || name.startsWith("io.papermc.paper.registry.data.dialog.")
            || name.startsWith("net.md_5.bungee.api.dialog.") || name.endsWith(".PlayerCustomClickEvent"));
    }

    /**
     * Sets the plug-in up through JavaPlugin's init by reflection instead of a server's plug-in
     * loader; the description is rebuilt from the YAML map, and the data folder is
     * run/plugins/<name>.
     */
    private static JavaPlugin init(JavaPlugin plugin, Map<String, Object> yml, File file, ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(new StringReader(new Yaml().dump(yml)));
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, PluginDescriptionFile.class, File.class, File.class, ClassLoader.class);
        init.setAccessible(true);
        init.invoke(plugin, server, description, new File(server.run, "plugins/" + description.getName()), file, loader);
        server.load(plugin, yml);
        return plugin;
    }

    static void setEnabled(JavaPlugin plugin, boolean enabled) throws Throwable {
        Method method = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
        method.setAccessible(true);
        try {
            method.invoke(plugin, enabled);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static PluginCommand newCommand(String label, Plugin plugin) {
        try {
            var constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            return constructor.newInstance(label, plugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Log lines as `[logger] LEVEL message`, with the stack trace of an exception. */
    private static void logging() {
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new Handler() {
            private final java.util.logging.Formatter format = new SimpleFormatter();

            @Override
            public void publish(LogRecord r) {
                if (!isLoggable(r)) return;
                String name = r.getLoggerName() == null || r.getLoggerName().isEmpty() ? "Server" : r.getLoggerName();
                out("[" + name + "] " + r.getLevel() + " " + Chat.strip(String.valueOf(format.formatMessage(r))));
                if (r.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(trace));
                    for (String l : trace.toString().split("\\R")) out("    " + l);
                }
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
    }
}
