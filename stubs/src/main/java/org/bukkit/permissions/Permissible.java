// Stand-in for the Bukkit API (org.bukkit.permissions.Permissible), the member the plug-in and the mcMMO stand-in call.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {
    boolean hasPermission(String name);
}
