// Stand-in for the Paper API (io.papermc.paper.event.player.PlayerCustomClickEvent), fired when a custom click action is clicked.
package io.papermc.paper.event.player;

import io.papermc.paper.connection.PlayerCommonConnection;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Unlike Paper's event, this stub has no getDialogResponseView for reading dialog inputs.
 */
public abstract class PlayerCustomClickEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Key identifier;
    private final PlayerCommonConnection commonConnection;

    protected PlayerCustomClickEvent(Key identifier, PlayerCommonConnection commonConnection) {
        this.identifier = identifier;
        this.commonConnection = commonConnection;
    }

    public final Key getIdentifier() { return identifier; }
    public abstract BinaryTagHolder getTag();
    public final PlayerCommonConnection getCommonConnection() { return commonConnection; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
