// Stand-in for the Bukkit API's PluginManager, with the members the plugin calls; standin.StandInServer implements it.
package org.bukkit.plugin;

import org.bukkit.permissions.Permission;

public interface PluginManager {
    /** Throws IllegalArgumentException when a permission of that name is already defined. */
    void addPermission(Permission permission);

    void removePermission(Permission permission);
}
