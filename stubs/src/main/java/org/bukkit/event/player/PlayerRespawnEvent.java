// Stand-in for Bukkit's PlayerRespawnEvent: a dead player comes back at its bed or the world spawn.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

	private Location location;
	private final boolean bedSpawn;

	public PlayerRespawnEvent(Player player, Location location, boolean bedSpawn) {
		super(player);
		this.location = location;
		this.bedSpawn = bedSpawn;
	}

	public boolean isBedSpawn() {
		return bedSpawn;
	}

	public Location getRespawnLocation() {
		return location;
	}

	public void setRespawnLocation(Location location) {
		this.location = location;
		Server.say(getPlayer().getName() + " will respawn at " + location);
	}
}
