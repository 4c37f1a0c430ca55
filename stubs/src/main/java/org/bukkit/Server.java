// Stand-in for the Bukkit API's Server, with the members the plugin calls; standin.StandInServer implements it.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    void broadcastMessage(String message);

    PluginManager getPluginManager();
}
