// Stand-in for Bukkit's Block: a block set to a chest gets a chest state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;

public class Block {

	private final Location location;
	private Object state;

	public Block(Location location) {
		this.location = location;
	}

	// No block is set below the world
	public void setType(Material type) {
		if (location.y < 0) {
			return;
		}
		state = type == Material.CHEST ? new Chest(new Inventory("chest at " + location)) : null;
		Server.say("block at " + location + " set to " + type);
	}

	/**
	 * Null unless a chest; Bukkit's is never null.
	 */
	public Object getState() {
		return state;
	}
}
