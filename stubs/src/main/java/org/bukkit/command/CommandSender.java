// Stand-in for the Bukkit API's CommandSender, with the members the plugin calls.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    /** A Permission object matches by its node name. */
    default boolean hasPermission(Permission permission) {
        return hasPermission(permission.getName());
    }
}
