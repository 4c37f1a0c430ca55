// Stand-in for the plugin-statistics class that onEnable() starts. Its statistics server can't be had here,
// so it sends nothing.
package me.Tordanor.WarpAllHerePlugin;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    public Metrics(JavaPlugin plugin) throws IOException {
    }

    /** Returns false: no statistics are sent. */
    public boolean start() {
        Logger.getLogger("Minecraft").info("[Metrics] Stand-in: no statistics are sent.");
        return false;
    }
}
