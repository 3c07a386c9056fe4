// Stand-in for Bukkit's World.
package org.bukkit;

public class World {

	public Location getSpawnLocation() {
		// Fixed; Bukkit's follows the world's set spawn.
		return new Location(this, 0, 64, 0);
	}
}
