/*
 * Holds Permission objects named wah.* that command handlers check on senders. Each new instance
 * builds fresh objects, and only goevent is ever registered with the server.
 */
package me.Tordanor.WarpAllHerePlugin;

import org.bukkit.permissions.Permission;

public class Permissions {
	
	public Permission goevent = new Permission("wah.goevent");
	public Permission returnevent = new Permission("wah.returnevent");
	public Permission warpplayer = new Permission("wah.warpplayer");
	public Permission warphere = new Permission("wah.warphere");
	public Permission warpto = new Permission("wah.warpto");
	public Permission cantbewarped = new Permission("wah.cantbewarped");
	public Permission manageevents = new Permission("wah.manageevents");
	public Permission warpallhere = new Permission("wah.warpallhere");

}
