// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

	private final World world;
	public final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Each call makes a fresh block with no state; Bukkit's block reflects the world.
	 */
	public Block getBlock() {
		return new Block(this);
	}

	public World getWorld() {
		return world;
	}

	public double distance(Location other) {
		return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
	}

	public String toString() {
		return x + " " + y + " " + z;
	}
}
