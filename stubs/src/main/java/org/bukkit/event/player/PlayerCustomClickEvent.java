// Stand-in for the Spigot API (org.bukkit.event.player.PlayerCustomClickEvent), fired when a dialog's custom action is clicked.
package org.bukkit.event.player;

import com.google.gson.JsonElement;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerCustomClickEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final NamespacedKey id;
    private final JsonElement data;

    public PlayerCustomClickEvent(Player player, NamespacedKey id, JsonElement data) {
        super(player);
        this.id = id;
        this.data = data;
    }

    public NamespacedKey getId() { return id; }
    public JsonElement getData() { return data; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
