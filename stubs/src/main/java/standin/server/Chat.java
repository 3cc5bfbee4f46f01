// The stand-in server's text output: components (Adventure, or Bungee through JSON) as plain text, chat lines and the console sender.
package standin.server;

import java.util.List;
import java.util.Locale;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.KeybindComponent;
import net.kyori.adventure.text.ObjectComponent;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.object.PlayerHeadObjectContents;
import net.kyori.adventure.text.object.SpriteObjectContents;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ChatVersion;
import net.md_5.bungee.chat.VersionedComponentSerializer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Turns components into plain text for the server's output: walk appends each part's text
 * depth-first and, when a link list is passed, numbers a clickable part `[n]` after its children
 * and stores its target at index n-1; clicks nested inside a clicked part are not counted again.
 * Translation keys become English built from their own words rather than from the game's language
 * files, so a key the game names otherwise comes out differently, and a key outside minecraft
 * stays as it is.
 */
final class Chat {
    /** What a click does: a custom action (key and payload) or a URL to open; neither for a button without action. */
    record Target(Key key, BinaryTagHolder tag, String url) {}

    private Chat() {}

    /** A Bungee component as Adventure's, through the JSON of 1.21.5+ (which carries custom clicks). */
    static Component adventure(BaseComponent component) {
        return component == null ? null : GsonComponentSerializer.gson().deserialize(VersionedComponentSerializer.forVersion(ChatVersion.V1_21_5).toString(component));
    }

    static String strip(String text) { return text.replaceAll("(?i)\u00A7[0-9a-fk-orx]", ""); }

    /** Plain text; with {@code links} given, each clickable part gets its number `[n]` and its target added. */
    static String text(Component component, List<Target> links) {
        StringBuilder out = new StringBuilder();
        if (component != null) walk(component, out, links, false);
        return strip(out.toString());
    }

    private static void walk(Component c, StringBuilder out, List<Target> links, boolean inLink) {
        Target target = links == null || inLink ? null : target(c.clickEvent());
        if (c instanceof TextComponent t) out.append(t.content());
        else if (c instanceof TranslatableComponent t) out.append(t.fallback() != null ? t.fallback() : translate(t.key()));
        else if (c instanceof KeybindComponent k) out.append(k.keybind());
        else if (c instanceof ObjectComponent o && o.contents() instanceof SpriteObjectContents s)
            out.append("[sprite ").append(s.sprite().value()).append(s.atlas().equals(SpriteObjectContents.DEFAULT_ATLAS) ? "" : " @" + s.atlas().value()).append(']');
        else if (c instanceof ObjectComponent o && o.contents() instanceof PlayerHeadObjectContents h)
            out.append("[head ").append(h.name() != null ? h.name() : h.id() != null ? h.id() : "?").append(']');
        for (Component child : c.children()) walk(child, out, links, inLink || target != null);
        if (target != null) {
            links.add(target);
            out.append('[').append(links.size()).append(']');
        }
    }

    static Target target(ClickEvent click) {
        if (click == null) return null;
        if (click.payload() instanceof ClickEvent.Payload.Custom c) return new Target(c.key(), c.nbt(), null);
        if (click.action() == ClickEvent.Action.OPEN_URL && click.payload() instanceof ClickEvent.Payload.Text t) return new Target(null, null, t.value());
        return null;
    }

    /** `item.minecraft.iron_pickaxe` as `Iron Pickaxe`, `item.minecraft.potion.effect.swiftness` as `Potion of Swiftness`. */
    static String translate(String key) {
        String[] parts = key.split("\\.");
        if (parts.length < 3 || !parts[1].equals("minecraft")) return key;
        String name = words(parts[2]);
        return parts.length == 5 && parts[3].equals("effect") ? name + " of " + words(parts[4]) : name;
    }

    private static String words(String id) {
        StringBuilder out = new StringBuilder();
        for (String w : id.split("_")) if (!w.isEmpty()) out.append(out.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return out.toString();
    }

    /** Prints {@code text} as lines that {@code who} is shown. */
    static void print(String who, String text) {
        for (String line : text.split("\n", -1)) Main.out(who + ": " + line);
    }

    static ConsoleCommandSender console(Server server) {
        return new ConsoleCommandSender() {
            private final Spigot spigot = new Spigot() {
                @Override public void sendMessage(BaseComponent component) { print("console", text(adventure(component), null)); }
            };

            @Override public void sendMessage(String message) { print("console", strip(message)); }
            @Override public void sendMessage(Component message) { print("console", text(message, null)); }
            @Override public String getName() { return "CONSOLE"; }
            @Override public Server getServer() { return server; }
            @Override public Spigot spigot() { return spigot; }
            @Override public boolean hasPermission(String name) { return true; }
            @Override public boolean isOp() { return true; }
            @Override public void setOp(boolean value) {}
        };
    }

}
