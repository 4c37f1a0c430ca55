/*
 * Runs a Bukkit plugin whose command handler teleports players: one player to another, the sender
 * to or from a player, everyone, or a group picked by a permission node. Each branch checks the
 * sender's permissions first, then the argument count and the target players, and replies with a
 * message. Event commands share state across calls. startevent records the host's location and
 * sets a flag, goevent saves a joiner's position in a map before teleporting, returnevent sends
 * them back and drops the entry, and stopevent clears the flag and location. onEnable must run
 * before any command, because it creates that map.
 */
package me.Tordanor.WarpAllHerePlugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class WarpAllHerePlugin extends JavaPlugin {
    /**
     * Writes to the logger named "Minecraft" with a "[WarpAllHere]" prefix, so messages land in
     * the server's main log.
     */
    public Logger log = Logger.getLogger("Minecraft");
    /**
     * Maps each player who used goevent to the position they held before their first warp to the
     * event. Entries are keyed by the Player object. They are removed only by returnevent, so they
     * outlive stopevent.
     */
    public HashMap<Player, Location> original;
    /**
     * True between startevent and stopevent; goevent teleports only while this is set, so it never
     * teleports to a null eventLoc.
     */
    public boolean event = false;
    /**
     * The start location of the current event, set by startevent and reset to null by stopevent.
     */
    public  Location eventLoc = null;

    @Override
	public void onDisable() {
        this.log.warning("[WarpAllHere] WarpAllHere has been disabled.");
		PluginManager pm = getServer().getPluginManager();
		// Unregisters the node added in onEnable; Bukkit's addPermission throws if a node is
		// already registered, so a later re-enable depends on this removal.
		pm.removePermission(new Permissions().goevent);
    }

    @Override
	public void onEnable() {
        // If creating or starting Metrics throws IOException, only a console line is printed and
        // enabling continues.
        try{
            Metrics metrics = new Metrics(this);
            metrics.start();
        }catch (IOException e){
            System.out.println("Error Submitting stats!");
        }
        // Must exist before goevent or returnevent run, since both call methods on this map
        // without a null check.
        original = new HashMap<Player, Location>();
        this.log.info("[WarpAllHere] WarpAllHere has been enabled!");
		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(new Permissions().goevent);
    }

    @Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    	
    	// Commands that warp to or from the sender need a player; the console gets this answer.
    	if (!(sender instanceof Player) && command.getName().matches("(?i)warphere|warpto|goevent|returnevent|startevent|warpallhere|warpgrouphere|wah")) {
    		sender.sendMessage("Only players can use this command.");
    		return true;
    	}
    	
        if(command.getName().equalsIgnoreCase("warpplayer") || command.getName().equalsIgnoreCase("warpperson")){
        	// Like most branches below, this requires both the specific node and warpallhere.*;
        	// having only one of them is reported as no permission.
        	if(sender.hasPermission("warpallhere.warpplayer") && sender.hasPermission("warpallhere.*")) {
	        	// Exactly two names are needed. For "/warpplayer A B", A is teleported to B; any
	        	// other count gets the syntax message.
	        	if(args.length == 2){
	        		Player player1 = Bukkit.getServer().getPlayer(args[0]);
	        		Player player2 = Bukkit.getServer().getPlayer(args[1]);
	        		
	        		if(player1 == null || player2 == null) {
	        			sender.sendMessage("One of the players could not be found.");
	        			return true;
	        		}
	        		
	        		if(!player1.isOnline() || !player2.isOnline()){
	        			sender.sendMessage("One of the players could not be found.");
	        			return true;
	        		}
	        		
	        		// Only the moving player is checked for cantbewarped and only the destination
	        		// for cantbewarpedto, so "A B" is refused if A has cantbewarped or B has
	        		// cantbewarpedto.
	        		if(player1.hasPermission("warpallhere.cantbewarped")){
	        			sender.sendMessage("One of the players may not be warped.");
	        			return true;
	        		}
	        		
	        		if(player2.hasPermission("warpallhere.cantbewarpedto")) {
	        			sender.sendMessage("One of the players may not be warped.");
	        			return true;
	        		}
	        		
	        		player1.teleport(player2);
	        		sender.sendMessage(player1.getDisplayName() + " was warped to " + player2.getDisplayName());
	        		// All three parties are told: the sender, the player who moved and the player
	        		// who was moved to.
	        		player1.sendMessage("You were warped to " + player2.getDisplayName() + " by " + sender.getName());
	        		player2.sendMessage(player1.getDisplayName() + " was warped to you by " + sender.getName());
	        		return true;

	        	}else{
	        	sender.sendMessage("Wrong syntax! Use: /warpplayer [player1] [player2]");
	                return true;
        		}
        	}else{
        		sender.sendMessage("You don't have permission");
        		
        		return true;
        	}
        }else if(command.getName().equalsIgnoreCase("warphere")){
        	
        	// Pulls the named player to the sender.
        	if (sender.hasPermission("warpallhere.warphere") && sender.hasPermission("warpallhere.*")) {
	        		if (args.length == 1) {
	        			Player player1 = Bukkit.getServer().getPlayer(args[0]);
	        			if (player1 == null) {
	        				sender.sendMessage("Player not found");
	        				return true;
	        			}
	        			
	        			if (!player1.isOnline()) {
	        				sender.sendMessage("Player not found");
	        				return true;
	        			}
	        			
	        			if(player1.hasPermission("warpallhere.cantbewarped")){
	            			sender.sendMessage("This player may not be warped");
	            			return true;
	            		}
	        			
	        			// The cast cannot fail, because console senders of warphere are turned
	        			// away at the top of the method.
	        			player1.teleport( (Player)sender );
	        			
	        			sender.sendMessage(player1.getDisplayName() + " was warped to you.");
	        			player1.sendMessage("You were warped to " + sender.getName());
	        			return true;
	        		}else{
	        			sender.sendMessage("Wrong syntax! Use: /warphere [player]");
	        			return true;
	        		}
	        }else{
	        	sender.sendMessage("You don't have permission");
	        	return true;
	        }
        }else if(command.getName().equalsIgnoreCase("warpto")){
        	
        	// The reverse of warphere: the sender moves to the named player, and that player's
        	// cantbewarpedto node is the one that blocks it.
        	if (sender.hasPermission("warpallhere.warpto") && sender.hasPermission("warpallhere.*")) {
	        		if (args.length == 1) {
	        			Player player1 = Bukkit.getServer().getPlayer(args[0]);
	        			if (player1 == null) {
	        				sender.sendMessage("Player not found.");
	        				return true;
	        			}
	        			
	        			if (!player1.isOnline()) {
	        				sender.sendMessage("Player not found.");
	        				return true;
	        			}
	        			
	        			if(player1.hasPermission("warpallhere.cantbewarpedto")){
	            			sender.sendMessage("This player disabled warp-to's");
	            			return true;
	            		}
	        			
	        			Player guy = (Player)sender;
	        			guy.teleport( player1 );
	        			guy.sendMessage("You warped to " + player1.getDisplayName());
	        			player1.sendMessage(guy.getDisplayName() + " warped to you.");
	        			return true;
	        		}else{
	        			sender.sendMessage("Wrong Syntax! Use: /warpto [player]");
	        			return true;
	        		}
	        }else{
	        	sender.sendMessage("You don't have permission");
	        	return true;
	        }
        }else if(command.getName().equalsIgnoreCase("warphelp")){
            sender.sendMessage("Commands: ");
            sender.sendMessage("/goevent /returnevent - Warps you to/fro event if there is one.");
            sender.sendMessage("/startevent /stopevent - Starts or stops an event.");
            sender.sendMessage("/warpallhere /warpallto [player] - Warps all the players to you or a player.");
            sender.sendMessage("/warpgroupto [group] /warpgrouphere [group] - Warps a group");
            sender.sendMessage("/warphere [player] /warpto [player] - Warps you or someone else");
            sender.sendMessage("/warpplayer [player1] [player2] - Warps one player to the other.");
            sender.sendMessage("/warphelp Lists the WarpAllHere help screen.");
            sender.sendMessage("Plugin created by ExampleAuthor updated by ExampleMaintainer.");
            return true;
        }else if(command.getName().equalsIgnoreCase("goevent")){
			// Only the goevent node is checked here, without warpallhere.*.
			if (sender.hasPermission(new Permissions().goevent)) {
				if(this.event){
					final Player player = (Player)sender;
	            	// Records the position only on the first join. A player who runs goevent twice
	            	// still returns to where they stood before the first warp, not to the event
	            	// spot.
	            	if(!this.original.containsKey(player)){
	            		this.original.put(player, player.getLocation());
	        		}
	            	player.teleport(this.eventLoc);
	            	sender.sendMessage("You were warped to the event.");
				} else {
					sender.sendMessage("There's no event going on.");
				}
            } else {
				sender.sendMessage("You don't have permission!");
			}
            return true;
        }else if(command.getName().equalsIgnoreCase("returnevent")){
			// A player can return even after stopevent, because the saved positions are not
			// cleared when the event ends.
			if (sender.hasPermission(new Permissions().returnevent)) {
				final Player player = (Player)sender;
				if(this.original.containsKey(player)){
					player.teleport(this.original.get(player));
					sender.sendMessage("You were warped from the event.");
					// The entry is removed after the teleport, so a second returnevent reports
					// that the position is unknown.
					this.original.remove(player);
					return true;
				}else{
					sender.sendMessage("Your original position is unknown.");
				}
            } else {
				sender.sendMessage("You don't have permission!");
			}
            return true;
        }else if(command.getName().equalsIgnoreCase("startevent")){
        	// Starting again while an event runs just moves eventLoc to the new host's position
        	// and broadcasts again; saved positions are kept.
        	if(sender.hasPermission("wah.events.manage") && sender.hasPermission("warpallhere.*")) {
        		this.event = true;
        		final Player eventHost = (Player) sender;
        		this.eventLoc = eventHost.getLocation();
        		Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + "An event has been started by " + eventHost.getDisplayName() + "! Type /goevent to join!");
        		return true;
        	} else {
        		sender.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command.");
        		return true;
        	}
        }else if(command.getName().equalsIgnoreCase("stopevent")){
        	if(sender.hasPermission("wah.events.manage") && sender.hasPermission("warpallhere.*")) {
        		// Only the flag and location are reset; players already at the event stay there,
        		// and their saved positions stay usable for returnevent.
        		this.event = false;
        		this.eventLoc = null;
        		Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + "The event has been stopped.");
        		return true;
        	} else {
        		sender.sendMessage("You don't have permission to do this.");
        		return true;
        	}
        }else if(command.getName().equalsIgnoreCase("warpallhere")){
        	// Gated by the event-management node rather than a warp node. Every online player
        	// without cantbewarped is teleported, and the sender is included in the loop.
        	if(sender.hasPermission("wah.events.manage") && sender.hasPermission("warpallhere.*")) {
        		final Player warpTo = (Player) sender;

        		for(Player player: Bukkit.getServer().getOnlinePlayers()) {
        			if(!player.hasPermission("warpallhere.cantbewarped")){
            			player.teleport(warpTo);
            		}
        		}
        		

        		Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + "Everybody was warped to " + warpTo.getDisplayName());
        		this.log.info("[WarpAllHere] Everybody was warped to " + warpTo.getDisplayName());
        		return true;
        	} else {
        		sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            		return true;
             	}
        	} else if(command.getName().equalsIgnoreCase("warpallto")){
                try {
                	if(sender.hasPermission("warpallhere.warpallto") && sender.hasPermission("warpallhere.*")) {
                		if(args.length == 1) {
	                    	// Any unknown name makes getPlayer return null, and the call chained
	                    	// on it throws a NullPointerException. The catch below answers that
	                    	// case.
	                    	if(Bukkit.getServer().getPlayer(args[0]).isOnline() == true) {
	                			if(Bukkit.getServer().getPlayer(args[0]).hasPermission("warpallhere.cantbewarpedto")){
	                    			// Returning false here sends no message of its own. Bukkit
	                    			// then shows the command's usage text from the plugin
	                    			// description.
	                    			return false;
	                    		}else{
	                    			final Player warpTo = Bukkit.getServer().getPlayer(args[0]);

	                        		for(Player player: Bukkit.getServer().getOnlinePlayers()) {
	                        			if(!player.hasPermission("warpallhere.cantbewarped")){
		                        			player.teleport(warpTo);
	                        			}
	                        		}
	                        		
	                        		Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + "Everybody was warped to " + warpTo.getDisplayName());
	                        		this.log.info("[WarpAllHere] Everybody was warped to " + warpTo.getDisplayName());
	                        		return true;
	                        	} 
	                    	} else {
	                    		sender.sendMessage(ChatColor.RED + "Player " + args[0] + " could not be found.");
	                    		return true;
	                    	}
	                	} else {
	                		sender.sendMessage(ChatColor.RED + "Wrong syntax: /warpallto [player]");
	                		return true;
	                	} 
	                } else {
	                	sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
	                    return true;
	                }
                } catch (NullPointerException npe) {
                	// getPlayer returns null for an unknown name
                	sender.sendMessage(ChatColor.RED + "Player could not be found.");
                    return true;
                }
        	} else if(command.getName().equalsIgnoreCase("warpgrouphere")){
        		// Unlike most branches, the argument count is checked before permissions.
        		if(args.length == 1) {
        			if(sender.hasPermission("warpallhere.warpgrouphere") && sender.hasPermission("warpallhere.*")) {
        				final Player warpTo = (Player) sender;
                        		
						for(Player player: Bukkit.getServer().getOnlinePlayers())
						{
							// A group is any permission node "warpallhere.<group>":
							// "/warpgrouphere builders" teleports every online player who has
							// warpallhere.builders. The sender is included if they hold it, and
							// cantbewarped is not consulted in group warps.
							if(player.hasPermission("warpallhere." + args[0]))
							{
								player.teleport(warpTo);
								player.sendMessage("You were warped to " + warpTo.getName());
							}
						}
                		
                		// The sender hears this even if no player held the group node and nobody
                		// was moved.
                		sender.sendMessage("Group was warped to you.");
                    	return true;
        			} else {
        				sender.sendMessage("You don't have permission to use this command.");
        				return true;
        			}
        		} else {
        			sender.sendMessage(ChatColor.RED + "Wrong syntax! Use: /warpgrouphere [group]");
        			return true;
        		}
        	} else if(command.getName().equalsIgnoreCase("warpgroupto")){
        		if(args.length == 2) {
        			if(sender.hasPermission("warpallhere.warpgroupto") && sender.hasPermission("warpallhere.*")) {
        				// The outer test lets a null player through to the null check below and
        				// sends only a found but offline player to the else branch. An unknown
        				// name gets "Player not found.", while an offline one gets the "could not
        				// be found" message.
        				if(Bukkit.getServer().getPlayer(args[1]) == null || Bukkit.getServer().getPlayer(args[1]).isOnline() == true) {
        					final Player warpTo = Bukkit.getServer().getPlayer(args[1]);
        					if (warpTo == null) {
    	        				sender.sendMessage("Player not found.");
    	        				return true;
    	        			}
    	        			
    	        			if (!warpTo.isOnline()) {
    	        				sender.sendMessage("Player not found.");
    	        				return true;
    	        			}
    	        			
    	        			if(warpTo.hasPermission("warpallhere.cantbewarpedto")){
    	            			sender.sendMessage("This user disabled warp-to's");
    	            			return true;
    	            		}
        					
    	        			// The group is taken from args[0] and the target from args[1]. As with
    	        			// warpgrouphere, the target moves to itself if it holds the group
    	        			// node.
    	        			for(Player player: Bukkit.getServer().getOnlinePlayers()) {
    							if(player.hasPermission("warpallhere." + args[0])) {
    								player.teleport(warpTo);
    								player.sendMessage("You were warped to " + warpTo.getDisplayName());
    							}
    						}
                    		
                    		// The confirmation goes to the target player, not to the sender who
                    		// ran the command.
                    		warpTo.sendMessage("Group was warped to you.");
                        	return true;
        				} else {
        					sender.sendMessage(ChatColor.RED + "Player " + args[1] + " could not be found.");
        					return true;
        				}
        	        } else {
        				sender.sendMessage("You don't have permission to use this command.");
        				return true;
        			}
        		} else {
        			sender.sendMessage(ChatColor.RED + "Wrong syntax! Use: /warpgroupto [group] [targetplayer]");
        			return true;
        		}
        	}else if(command.getName().equalsIgnoreCase("wah")){

        			// Does what warpallhere does, but is gated by the warpallhere.warpallhere node
        			// instead of the event-management node.
        			if(sender.hasPermission("warpallhere.warpallhere") && sender.hasPermission("warpallhere.*")) {
                    		final Player warpTo = (Player) sender;

                    		for(Player player: Bukkit.getServer().getOnlinePlayers()) {
                    			if(!player.hasPermission("warpallhere.cantbewarped")){
	                    			player.teleport(warpTo);
                    			}
                    		}
                    		

                    		Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + "Everybody was warped to " + warpTo.getDisplayName());
                    		this.log.info("[WarpAllHere] Everybody was warped to " + warpTo.getDisplayName());
                    		return true;
            		} else {
                    	sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
             	
        	} else {
        		// Returning false for a command this plugin does not handle tells Bukkit that the
        		// command was not processed.
        		return false;
        	}
	}
}
