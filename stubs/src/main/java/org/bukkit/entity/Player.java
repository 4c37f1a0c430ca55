// Stand-in for the Bukkit API's Player, with the members the plugin calls; standin.StandInServer implements it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();

    Location getLocation();

    boolean isOnline();

    void teleport(Location location);

    /** Moves to where the other player stands at this moment. */
    void teleport(Player player);
}
