/*
 * Bukkit plugin that teleports players on chat commands: one player to another, every online
 * player to someone, members of a permission-named group, and to or from a shared event spot.
 * onCommand dispatches on the command name, ignoring case; most branches check a permission,
 * validate the arguments, resolve names with getPlayer, then teleport and send messages. The event
 * branches share state across calls. startevent sets event and eventLoc. goevent stores the
 * player's position in original before moving them. returnevent moves them back and drops the
 * entry. stopevent clears the flag and location but leaves original intact. onEnable must run
 * first, because it creates original.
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
	 * Shared server logger; this plugin's messages carry the [WarpAllHere] prefix.
	 */
	public Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Player to location before their first /goevent; filled by goevent, emptied by returnevent,
	 * and null until onEnable creates it.
	 */
	public HashMap<Player, Location> original;
	/**
	 * True from startevent until stopevent; goevent tests this flag, not eventLoc.
	 */
	public boolean event = false;
	/**
	 * Position of whoever last ran startevent; null before the first start and after stopevent.
	 */
	public Location eventLoc;
	
	
	public void onDisable() {
		log.warning("[WarpAllHere] WarpAllHere has been disabled.");
		// Only the goevent node is added in onEnable, so it is the only one removed here.
		this.getServer().getPluginManager().removePermission(new Permissions().goevent);
	}
	
	public void onEnable(){
		// An IOException from Metrics is only printed, and enabling carries on.
		try {
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {
	        System.out.println("Error Submitting stats!");
	    }
		// Must exist before any goevent or returnevent call, since both read it without a null
		// check.
		original = new HashMap<Player, Location>();
		log.info("[WarpAllHere] WarpAllHere has been enabled!");		
		
		PluginManager pm = this.getServer().getPluginManager();
		
		// Only goevent is registered; the other nodes are checked by name without being added
		// here.
		pm.addPermission(new Permissions().goevent);
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Commands that warp to or from the sender need a player; the console gets this answer.
		if (!(sender instanceof Player) && command.getName().matches("(?i)warphere|warpto|goevent|returnevent|startevent|warpallhere|warpgrouphere|wah")) {
			sender.sendMessage("Only players can use this command.");
			return true;
		}
		
		// warpplayer is not in the list above, so the console can move one player to another;
		// sender.getName supplies its name in the messages.
		if (command.getName().equalsIgnoreCase("warpplayer")){
			if(sender.hasPermission(new Permissions().warpplayer)){
				
				if(args.length != 2){
					sender.sendMessage("Wrong syntax! Use: /warpplayer [player1] [player2]");
					return true;
				}
				
				Player player1 = Bukkit.getServer().getPlayer(args[0]);
				Player player2 = Bukkit.getServer().getPlayer(args[1]);
				
				if(player1 == null || player2 == null){
					sender.sendMessage("One of the players could not be found.");
					return true;
				}
				if(!player1.isOnline() || !player2.isOnline()){
					sender.sendMessage("One of the players could not be found.");
					return true;
				}
				
				// player1 is the one moved, so it is checked for cantbewarped, and player2, the
				// destination, for cantbewarpedto; these use warpallhere.* strings, not the wah.*
				// nodes from Permissions.
				if(player1.hasPermission("warpallhere.cantbewarped")){
					sender.sendMessage("One of the players may not be warped.");
					return true;
				}
				
				if(player2.hasPermission("warpallhere.cantbewarpedto")){
					sender.sendMessage("One of the players may not be warped.");
					return true;
				}
				
				// Moves player1 to player2's position at this moment; player2 is not followed
				// afterwards.
				player1.teleport(player2);
				sender.sendMessage(player1.getDisplayName() + " was warped to " + player2.getDisplayName());
				player1.sendMessage("You were warped to " + player2.getDisplayName() + " by " + sender.getName());
				player2.sendMessage(player1.getDisplayName() + " was warped to you by " + sender.getName());
				
			} else {
				sender.sendMessage("You don't have permission!");
			}
			
			return true;
		}
		
		if(command.getName().equalsIgnoreCase("warphere")){
			if(sender.hasPermission(new Permissions().warphere)){
				
				if(args.length != 1){
					sender.sendMessage("Wrong syntax! Use: /warphere [player]");
					return true;
				}
				
				Player player = Bukkit.getServer().getPlayer(args[0]);
				
				if(player == null){
					sender.sendMessage("Player not found");
					return true;
				}
				if(!player.isOnline()){
					sender.sendMessage("Player not found");
					return true;
				}
				
				if(player.hasPermission("warpallhere.cantbewarped")){
					sender.sendMessage("This player may not be warped");
					return true;
				}
				
				// The cast holds because any non-player sending warphere was answered at the top.
				player.teleport((Player) sender);
				sender.sendMessage(player.getDisplayName() + " was warped to you.");
				player.sendMessage("You were warped to " + sender.getName());
				
				
			} else {
				sender.sendMessage("You don't have permission!");
			}
			
			return true;
		}
		
		if(command.getName().equalsIgnoreCase("warpto")){
			if(sender.hasPermission(new Permissions().warpto)){
				
				if(args.length != 1){
					sender.sendMessage("Wrong Syntax! Use: /warpto [player]");
					return true;
				}
				
				Player player = Bukkit.getServer().getPlayer(args[0]);
				
				if(player == null){
					sender.sendMessage("Player not found.");
					return true;
				}
				
				if(!player.isOnline()){
					sender.sendMessage("Player not found.");
					return true;
				}
				
				// The sender is the one moving, so only the target's cantbewarpedto node matters.
				if(player.hasPermission("warpallhere.cantbewarpedto")){
					sender.sendMessage("This player disabled warp-to's");
					return true;
				}
				
				Player guy = (Player) sender;
				
				guy.teleport(player);
				
				guy.sendMessage("You warped to " + player.getDisplayName());
				player.sendMessage(guy.getDisplayName() + " warped to you.");
				
				
			} else {
				sender.sendMessage("You don't have permission!");
			}
			
			return true;
		}
		
		// Needs no permission and is not in the player-only list, so the console can read it too.
		if (command.getName().equalsIgnoreCase("warphelp")) {
			sender.sendMessage("Commands: ");
			sender.sendMessage("/goevent /returnevent - Warps you to/fro event if there is one.");
			sender.sendMessage("/startevent /stopevent - Starts or stops an event.");
			sender.sendMessage("/warpallhere /warpallto [player] - Warps all the players to you or a player.");
			sender.sendMessage("/warpgroupto [group] /warpgrouphere [group] - Warps a group");
			sender.sendMessage("/warphere [player] /warpto [player] - Warps you or someone else");
			sender.sendMessage("/warpplayer [player1] [player2] - Warps one player to the other.");
			sender.sendMessage("/warphelp Shows this list.");
			sender.sendMessage("WarpAllHere created by PluginWriter updated by PluginKeeper.");
			return true;
		} else if(command.getName().equalsIgnoreCase("goevent")){
			if (sender.hasPermission(new Permissions().goevent)) {
				if (event) {
					Player player = (Player) sender;
					// Only the first join is recorded. A player who joins, walks off and runs
					// /goevent again still returns to where they stood before the first join.
					if (!original.containsKey(player)) {
						original.put(player, player.getLocation());
					}
					// eventLoc is set whenever event is true, since startevent assigns both
					// together.
					player.teleport(eventLoc);
					sender.sendMessage("You were warped to the event.");
					return true;
				} else {
					sender.sendMessage("There's no event going on.");
				}
			} else {
				sender.sendMessage("You don't have permission!");
			}
			
			return true;
		} else if(command.getName().equalsIgnoreCase("returnevent")){
			if (sender.hasPermission(new Permissions().returnevent)){
				Player player = (Player) sender;
				// original is not cleared by stopevent, so players can still return after the
				// event ends.
				if (original.containsKey(player)) {
					player.teleport(original.get(player));
					sender.sendMessage("You were warped from the event.");
					// Removing the entry makes a second /returnevent report an unknown position
					// instead of warping again.
					original.remove(player);
					return true;
				} else {
					sender.sendMessage("Your original position is unknown.");
				}
			} else {
				sender.sendMessage("You don't have permission!");
			}
			return true;
		} else if(command.getName().equalsIgnoreCase("startevent")){
			if (sender.hasPermission(new Permissions().manageevents)){
				// Starting again while an event runs moves the spot to the new starter; stored
				// originals are kept.
				event = true;
				Player starter = (Player) sender;
				eventLoc = starter.getLocation();
				Bukkit.getServer().broadcastMessage(ChatColor.YELLOW
						+ "An event has been started by "
						+ starter.getDisplayName() + "! Type /goevent to join!");
			} else {
				sender.sendMessage("You don't have permission!");
			}
			return true;
		} else if(command.getName().equalsIgnoreCase("stopevent")){
			if(sender.hasPermission(new Permissions().manageevents)){
				event = false;
				eventLoc = null;
				Bukkit.getServer().broadcastMessage(ChatColor.YELLOW
						+ "The event has been stopped.");
			} else {
				sender.sendMessage("You don't have permission!");
			}
			return true;
		} else if(command.getName().equalsIgnoreCase("warpallhere")){
			if(sender.hasPermission(new Permissions().warpallhere)){
				Player warpTo = (Player) sender;
				// The sender is among the online players and is teleported onto itself unless it
				// has cantbewarped; the broadcast says everybody even when some were skipped.
				for (Player player : Bukkit.getServer().getOnlinePlayers()) {
					if(!player.hasPermission("warpallhere.cantbewarped")){
						player.teleport(warpTo);
					}
				}
				Bukkit.getServer().broadcastMessage(
						ChatColor.YELLOW + "Everybody was warped to "
								+ warpTo.getDisplayName());
				log.info("[WarpAllHere] Everybody was warped to "
						+ warpTo.getDisplayName());
			} else {
				sender.sendMessage("You don't have permission!");
			}
			return true;
		} else if(command.getName().equalsIgnoreCase("warpallto")){
			// getPlayer returns null for unknown names; the resulting NPE is reported below
			try{
			// Unlike warpallhere, this branch uses the string nodes warpallhere.warpallto or
			// warpallhere.*.
			if(sender.hasPermission("warpallhere.warpallto") || (sender.hasPermission("warpallhere.*"))){
				if(args.length != 1){
					sender.sendMessage(ChatColor.RED + "Wrong syntax: /warpallto [player]");
					return true;
				}
				
				// An unknown name makes getPlayer return null, so isOnline throws and the catch
				// below answers.
				if(!Bukkit.getServer().getPlayer(args[0]).isOnline()){
					sender.sendMessage(ChatColor.RED + "Player " + args[0] + " could not be found.");
					return true;
				}
				
				// If the target refuses warp-to's, the branch returns false, and Bukkit then shows
				// the command's usage text.
				if(!Bukkit.getServer().getPlayer(args[0]).hasPermission("warpallhere.cantbewarpedto")){
					Player warpTo = Bukkit.getServer().getPlayer(args[0]);
					for(Player player : Bukkit.getServer().getOnlinePlayers()){
						if(!player.hasPermission("warpallhere.cantbewarped")){
							player.teleport(warpTo);
						}
					}
					Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + "Everybody was warped to " + warpTo.getDisplayName());
					log.info("[WarpAllHere] Everybody was warped to "
							+ warpTo.getDisplayName());
					return true;
				} else 
					return false;
			} else {
				sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
				return true;
			}
			} catch (NullPointerException npe){
				sender.sendMessage(ChatColor.RED + "Player could not be found.");
				return true;
			}
		} else if(command.getName().equalsIgnoreCase("warpgrouphere")){
			// Syntax is checked before permission, so any sender sees the usage line.
			if(args.length != 1){
				sender.sendMessage(ChatColor.RED + "Wrong syntax! Use: /warpgrouphere [group]");
				return true;
			}
			if(sender.hasPermission("warpallhere.warpgrouphere") || sender.hasPermission("warpallhere.*")){
				Player warpTo = (Player) sender;
				// group membership is a permission node named after the group
				for(Player player : Bukkit.getServer().getOnlinePlayers()){
					// For example, /warpgrouphere builders moves each online player holding
					// warpallhere.builders, including the sender if it holds that node.
					if(player.hasPermission("warpallhere." + args[0])){
						player.teleport(warpTo);
						player.sendMessage("You were warped to " + sender.getName());
					}
				}
				sender.sendMessage("Group was warped to you.");
			} else {
				sender.sendMessage("You don't have permission to use this command.");
			}
			return true;
		}  else if(command.getName().equalsIgnoreCase("warpgroupto")){
			if(args.length != 2){
				sender.sendMessage(ChatColor.RED + "Wrong syntax! Use: /warpgroupto [group] [targetplayer]");
				return true;
			}
			if(sender.hasPermission("warpallhere.warpgroupto") || sender.hasPermission("warpallhere.*")){
				
				// This fires only for a player found but offline; a null lookup falls through to
				// the null check below.
				if(Bukkit.getServer().getPlayer(args[1]) != null && !Bukkit.getServer().getPlayer(args[1]).isOnline()){
					sender.sendMessage(ChatColor.RED + "Player " + args[1] + " could not be found.");
					return true;
				}
				
				Player warpTo = Bukkit.getServer().getPlayer(args[1]);
				
				if(warpTo == null){
					sender.sendMessage("Player not found.");
					return true;
				}
				
				if(!warpTo.isOnline()){
					sender.sendMessage("Player not found.");
					return true;
				}
				
				// The group is checked for target refusal only; members are picked purely by
				// holding warpallhere.<group>.
				if(warpTo.hasPermission("warpallhere.cantbewarpedto")){
					sender.sendMessage("This user disabled warp-to's");
					return true;
				}
				
				for(Player player : Bukkit.getServer().getOnlinePlayers()){
					if(player.hasPermission("warpallhere." + args[0])){
						player.teleport(warpTo);
						player.sendMessage("You were warped to " + warpTo.getDisplayName());
					}
				}
				// The confirmation goes to the target, not to the sender who ran the command.
				warpTo.sendMessage("Group was warped to you.");
				
			} else {
				sender.sendMessage("You don't have permission to use this command.");
			}
			return true;
		} else if(command.getName().equalsIgnoreCase("wah")){
			// Same effect as warpallhere, but gated by warpallhere.warpallhere or warpallhere.*
			// instead of wah.warpallhere.
			if(sender.hasPermission("warpallhere.warpallhere") || (sender.hasPermission("warpallhere.*"))){
				Player warpTo = (Player) sender;
				for (Player player : Bukkit.getServer().getOnlinePlayers()) {
					if(!player.hasPermission("warpallhere.cantbewarped")){
						player.teleport(warpTo);
					}
				}
				Bukkit.getServer().broadcastMessage(
						ChatColor.YELLOW + "Everybody was warped to "
								+ warpTo.getDisplayName());
				log.info("[WarpAllHere] Everybody was warped to "
						+ warpTo.getDisplayName());
				return true;
				
			} else {
				sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
				return true;
			}
		}
		// Command names matched by no branch return false, which makes Bukkit show their usage
		// text.
		return false;
	}
	
}
