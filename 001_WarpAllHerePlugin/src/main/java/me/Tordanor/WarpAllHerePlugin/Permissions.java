/*
 * Holds the Permission objects that the goevent and returnevent commands check against.
 */
package me.Tordanor.WarpAllHerePlugin;

import org.bukkit.permissions.Permission;

public class Permissions {
	
    public Permission goevent = new Permission("wah.goevent");
    public Permission returnevent = new Permission("wah.returnevent");

}
