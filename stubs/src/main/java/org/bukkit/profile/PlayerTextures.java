// Stand-in for the Bukkit API (org.bukkit.profile.PlayerTextures), members the plug-in calls.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    URL getSkin();
    SkinModel getSkinModel();

    enum SkinModel { CLASSIC, SLIM }
}
