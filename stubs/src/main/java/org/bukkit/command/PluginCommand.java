// Stand-in for the Bukkit API (org.bukkit.command.PluginCommand), members the plug-in, the mcMMO stand-in and the stand-in server call.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command implements PluginIdentifiableCommand {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    protected PluginCommand(String name, Plugin owner) {
        // Bukkit sets the usage to an empty string here, but this stub keeps "/" + name, which is
        // printed when the executor returns false.
        super(name);
        this.executor = owner;
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Bukkit throws CommandException here and wraps executor exceptions in it, but this stub
        // does neither.
        if (!owningPlugin.isEnabled()) throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin " + owningPlugin.getName() + " - plugin is disabled.");
        if (!testPermission(sender)) return true;
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        return success;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = null;
        if (completer != null) completions = completer.onTabComplete(sender, this, alias, args);
        if (completions == null && executor instanceof TabCompleter t) completions = t.onTabComplete(sender, this, alias, args);
        return completions == null ? super.tabComplete(sender, alias, args) : completions;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owningPlugin : executor; }
    public CommandExecutor getExecutor() { return executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    @Override public Plugin getPlugin() { return owningPlugin; }
}
