// Stand-in for mcMMO's com.gmail.nossr50.commands.ToggleCommand: /mcability, /mcnotify and /mclevelupsound turn one of the player's switches.
package com.gmail.nossr50.commands;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.locale.LocaleLoader;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ToggleCommand implements CommandExecutor {
    private final String messages;
    private final Predicate<McMMOPlayer> state;
    private final Consumer<McMMOPlayer> toggle;

    /** [messages] is the key before ".On" and ".Off", the texts telling the new state. */
    public ToggleCommand(String messages, Predicate<McMMOPlayer> state, Consumer<McMMOPlayer> toggle) {
        this.messages = messages;
        this.state = state;
        this.toggle = toggle;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        McMMOPlayer mmoPlayer = McmmoCommand.mmoPlayer(sender);
        if (mmoPlayer == null) return true;
        if (args.length > 0) return false;
        toggle.accept(mmoPlayer);
        sender.sendMessage(LocaleLoader.getString(messages + (state.test(mmoPlayer) ? ".On" : ".Off")));
        return true;
    }
}
