package de.cyrator.listener;

import de.cyrator.CyraTor;
import de.cyrator.util.Language;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Listener class that implements all the events this plugin needs to get
 * triggered by the player.
 * 
 */
public class PlayerListener implements Listener {

	// Instance of the CyraTor main class
	private CyraTor main;

	// Duration of the ghost potion effects (72000 ticks = 1 hour)
	private int potiontime = 72000;

	public PlayerListener(CyraTor main) {
		this.main = main;
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {

		// Get the player
		final Player player = event.getEntity();

		// Get the location of the death location
		final Location loc = player.getLocation();
		// This is the block at the death position; mode 0 turns it into a chest, replacing
		// whatever was there.
		final Block block = loc.getBlock();

		// Check for permission to bypass
		if (player.hasPermission("CyraTor.bypass")) {
			// Bypass players never enter the maps, so no other handler treats them as ghosts.
			return;
		}

		// Add the player to the arrays
		main.deathplayers.put(player.getName(), loc);

		// Setting false makes onPlayerMove ignore this ghost until onPlayerRespawn sets it true.
		main.isspawned.put(player.getName(), false);

		// Set a timed task if the max ghost time is enabled
		if (main.config.getBoolean("enable-max-ghost-time")) {

			// Ghost time in seconds
			int ghosttime = main.config.getInt("ghost-time");

			// Set timed task
			player.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

				// Runs once, ghost-time seconds later at 20 ticks per second; 30 gives 600 ticks.
				public void run() {
					// Check if still online
					if (!player.isOnline()) {
						// An offline ghost is left in the maps and stays hidden from the others.
						return;
					}

					// Check if still a ghost
					if (!main.deathplayers.containsKey(player.getName())) {
						return;
					}

					// Make the player visible to all players
					for (Player online : player.getServer().getOnlinePlayers()) {
						if (!online.canSee(player)) {
							online.showPlayer(player);
						}
					}

					// Remove the player from the hashmaps
					main.deathplayers.remove(player.getName());
					main.isspawned.remove(player.getName());

					if (main.chests.containsKey(player.getName())) {
						main.chests.remove(player.getName());
					}

					// Remove the potion effets
					player.removePotionEffect(PotionEffectType.BLINDNESS);
					player.removePotionEffect(PotionEffectType.JUMP);
					player.removePotionEffect(PotionEffectType.SPEED);

					// Remove the velocity
					player.setVelocity(player.getVelocity().normalize());

					// Send message to the player
					player.sendMessage(Language.getMessage("failed"));
				}
			}, (ghosttime * 20));
		}

		// Hide the player from all players without permission to see ghosts
		for (Player online : player.getServer().getOnlinePlayers()) {
			// Only players online now are hidden from; onPlayerJoin hides ghosts from players who
			// join later.
			if (!online.hasPermission("CyraTor.seeghosts")) {
				online.hidePlayer(player);
			}
		}

		// Check if the plugin should store the items
		if (main.config.getBoolean("store-chest")) {

			// Get the chest mode
			int mode = main.config.getInt("chest-mode");
			Inventory chestcontent;

			// Put the items in a chest or enderchest inventory
			switch (mode) {
			// A chest-mode other than 0 or 1 stores nothing, and the drops fall normally.
			case 0:

				// Place a chest at deathlocation
				block.setType(Material.CHEST);
				// If no Chest state results, the items stay in the drops.
				if (!(block.getState() instanceof Chest)) {
					break;
				}

				// Store the chest in the hashmap
				Chest chest = (Chest) block.getState();
				main.chests.put(player.getName(), chest);

				// Get the content of the chest
				chestcontent = chest.getBlockInventory();

				// Add all the items to the chest
				for (ItemStack i : event.getDrops()) {
					// Only a stack that fits entirely is zeroed out of the drops; a stack that
					// does not fully fit is left there.
					if (chestcontent.addItem(i).isEmpty()) {
						i.setAmount(0);
					}
				}

				break;

			// No block is placed and no entry goes into chests; the items go to the player's own
			// ender chest.
			case 1:

				// Get the content of the chest
				chestcontent = player.getEnderChest();

				// Add all the items to the enderchest of the player
				for (ItemStack i : event.getDrops()) {
					if (chestcontent.addItem(i).isEmpty()) {
						i.setAmount(0);
					}
				}
				break;

			}
		}

		// Send information to the player
		player.sendMessage(Language.getMessage("info"));

		// Broadcasts the ghosts
		if (main.config.getBoolean("broadcast-ghosts")) {

			// String to be broadcasted
			String message = Language.getMessage("broadcast").replace("{player}", player.getName());

			// Send the string to all the players
			for (Player online : player.getServer().getOnlinePlayers()) {
				// Compared by name so the dead player gets the info message instead of the
				// broadcast.
				if (online.getName().equals(player.getName())) {
					continue;
				}
				online.sendMessage(message);
			}
		}
	}

	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {

		// Get the player from the event
		Player player = event.getPlayer();

		// Get the message
		String message = event.getMessage();

		// Check whether the command is blocked or not
		if (main.config.getBoolean("block-only-specified-commands")
				&& main.deathplayers.containsKey(player.getName())) {

			// Entries match by prefix, so "home" also blocks "/homes". The message is sent once
			// even if several entries match.
			boolean blocked = false;
			for (String block : main.config.getStringList("blocked-commands")) {

				// Block command
				if (message.startsWith("/" + block)) {
					event.setCancelled(true);
					blocked = true;
				}
			}
			if (blocked) {
				player.sendMessage(Language.getMessage("blocked-command"));
			}
			// With block-only-specified-commands on, block-commands is never consulted.
			return;
		}

		// Check for all commands
		if (main.config.getBoolean("block-commands") && main.deathplayers.containsKey(player.getName())) {
			player.sendMessage(Language.getMessage("disabled-command"));
			event.setCancelled(true);
			return;
		}
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {

		// Get the player from the event
		Player player = event.getPlayer();

		// Check if setting enabled
		if (main.config.getBoolean("block-chat") && main.deathplayers.containsKey(player.getName())) {
			player.sendMessage(Language.getMessage("disabled-chat"));
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		// Get the player from the event
		Player player = event.getPlayer();

		// Remove all ghost players from the list
		for (String ghostName : main.deathplayers.keySet()) {
			// Every online ghost is hidden from the joining player.
			@SuppressWarnings("deprecation")
			Player ghost = player.getServer().getPlayer(ghostName);
			if (ghost != null) {
				player.hidePlayer(ghost);
			}
		}

		// Check for update
		if (player.hasPermission("CyraTor.update")) {
			if (!main.isUptodate) {
				player.sendMessage(Language.getMessage("notuptodate"));
			}
		}

		// Check if the player is in the deathplayers hashmap
		if (main.deathplayers.containsKey(player.getName())) {

			// A ghost who rejoins gets the hour-long effects again at amplifier 1.
			player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, potiontime, 1));
			player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, potiontime, 1));
			player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, potiontime, 1));
			// speed-multiplier scales the current velocity once; 2 doubles it, 0 stops the player.
			player.setVelocity(player.getVelocity().multiply(main.config.getInt("speed-multiplier")));
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {

		// Get the player from the event
		final Player player = event.getPlayer();

		// Check if the player is in the deathplayers hashmap
		if (!main.deathplayers.containsKey(player.getName())) {
			// Non-ghosts have nothing to clean up.
			return;
		}

		// Check if setting enabled
		if (main.config.getBoolean("remove-ghost-disconnect")) {

			// Remove player from hashmaps
			main.deathplayers.remove(player.getName());
			// With remove-ghost-disconnect off, the ghost keeps its entries and gets its effects
			// back on join.
			main.isspawned.remove(player.getName());

			// Remove all potion effects
			player.removePotionEffect(PotionEffectType.BLINDNESS);
			player.removePotionEffect(PotionEffectType.JUMP);
			player.removePotionEffect(PotionEffectType.SPEED);

			// Remove the chest from the hashmap
			if (main.chests.containsKey(player.getName())) {
				main.chests.remove(player.getName());
			}

			// Make the player visible to all players
			for (Player online : player.getServer().getOnlinePlayers()) {
				if (!online.canSee(player)) {
					online.showPlayer(player);
				}
			}
		}

	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {

		// Get the player from the event
		Player player = event.getPlayer();

		// Get the location
		Location location = event.getTo();

		// Location the ghost has to reach
		Location destination = null;

		// Check if the player is in the deathplayers hashmap
		if (!main.deathplayers.containsKey(player.getName())) {
			return;
		}

		// Before respawn the ghost still stands at the death spot. Mode 0 would succeed at once
		// there, since the distance is 0.
		if (!main.isspawned.get(player.getName())) {
			return;
		}

		// Chose between the specified ghost behaivor
		switch (main.config.getInt("mode")) {
		// Success needs the same world and a distance strictly below radius. With radius 5, 4.9
		// succeeds and 5.0 does not.
		case 0:
			destination = main.deathplayers.get(player.getName());
			break;

		case 1:
			// Uses the spawn of the world the player died in.
			destination = main.deathplayers.get(player.getName()).getWorld().getSpawnLocation();
			break;

		case 2:
			// With no bed this is null, so moving never succeeds.
			destination = player.getBedSpawnLocation();
			break;

		// Any other mode value behaves like mode 0.
		default:
			destination = main.deathplayers.get(player.getName());
		}

		// Check if the player is in range of the destination
		if (destination != null && destination.getWorld() == location.getWorld() && !(location.distance(destination) >= main.config.getInt("radius"))) {

			// Send success message
			player.sendMessage(Language.getMessage("success"));

			// Make the player visible to all players
			for (Player online : player.getServer().getOnlinePlayers()) {
				if (!online.canSee(player)) {
					online.showPlayer(player);
				}
			}

			// Remove all potion effects
			player.removePotionEffect(PotionEffectType.BLINDNESS);
			player.removePotionEffect(PotionEffectType.JUMP);
			player.removePotionEffect(PotionEffectType.SPEED);
			player.setVelocity(player.getVelocity().normalize());

			// Remove player from hashmaps
			main.deathplayers.remove(player.getName());
			main.isspawned.remove(player.getName());

			// Remove the chest from the hashmap
			if (main.chests.containsKey(player.getName())) {
				main.chests.remove(player.getName());
			}
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {

		// Get the player from the event
		final Player player = event.getPlayer();

		// Check if player should be respawned at the world spawn
		if (main.config.getBoolean("disable-bed-respawn")) {

			// Check if the player will respawn at his bed
			if (event.isBedSpawn()) {
				// Only bed spawns are redirected, to the spawn of the player's current world.
				event.setRespawnLocation(player.getWorld().getSpawnLocation());
			}
		}

		// Check if the player is in the deathplayers hashmap
		if (!main.deathplayers.containsKey(player.getName())) {
			return;
		}

		// Send a delayed task
		player.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			// The effects are applied 40 ticks, 2 seconds at 20 ticks per second, after the
			// respawn event rather than inside it.
			public void run() {
				player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, potiontime, 1));
				player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, potiontime, 1));
				player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, potiontime, 1));
				player.setVelocity(player.getVelocity().multiply(main.config.getInt("speed-multiplier")));
			}
		}, 40L);

		// Set at once, so the destination check runs during the 2-second delay before the effects
		// arrive.
		main.isspawned.put(player.getName(), true);
	}

	@EventHandler
	public void onPlayerDamage(EntityDamageEvent event) {

		// Check if the check is relavant
		if (!(event.getEntity() instanceof Player)) {
			return;
		}

		// Get player from the event
		Player player = (Player) event.getEntity();

		// Check if the player is a ghost
		if (main.deathplayers.containsKey(player.getName())) {
			// Ghosts take no damage of any kind.
			event.setCancelled(true);
		}
	}
}
