// Stand-in for mcMMO's com.gmail.nossr50.api.exceptions.McMMOPlayerNotFoundException: mcMMO holds no data for an online player.
package com.gmail.nossr50.api.exceptions;

import org.bukkit.entity.Player;

public class McMMOPlayerNotFoundException extends RuntimeException {
    public McMMOPlayerNotFoundException(Player player) { super("McMMOPlayer object was not found for [NOTE: This can mean the profile is not loaded yet!] : " + player.getName() + " " + player.getUniqueId()); }
}
