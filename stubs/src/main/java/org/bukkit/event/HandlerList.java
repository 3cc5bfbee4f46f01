// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): events declare one; the stand-in server dispatches by @EventHandler methods.
package org.bukkit.event;

public class HandlerList {}
