// Stand-in for Bukkit's Inventory: keeps copies of the stacks added to it.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.Server;

public class Inventory {

	private final String name;
	private final List<ItemStack> items = new ArrayList<>();

	public Inventory(String name) {
		this.name = name;
	}

	// 27 slots, a stack each: a stack that doesn't fit is given back
	public Map<Integer, ItemStack> addItem(ItemStack stack) {
		if (items.size() == 27) {
			return Collections.singletonMap(0, stack);
		}
		// Bukkit merges like stacks; this never does.
		items.add(new ItemStack(stack.getType(), stack.getAmount()));
		Server.say(name + " holds " + items);
		return Collections.emptyMap();
	}
}
