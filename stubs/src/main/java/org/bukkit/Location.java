// Stand-in for the Bukkit API's Location: an immutable point, so a saved spot does not follow a player.
package org.bukkit;

public final class Location {
    private final double x, y, z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
