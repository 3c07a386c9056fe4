// Stand-in for Bukkit's Chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/**
 * Not a block state here, unlike Bukkit's Chest.
 */
public class Chest {

	private final Inventory inventory;

	public Chest(Inventory inventory) {
		this.inventory = inventory;
	}

	public Inventory getBlockInventory() {
		return inventory;
	}
}
