// Stand-in for Bukkit's Inventory: keeps copies of the stacks added to it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class Inventory {

	private final String name;
	private final List<ItemStack> items = new ArrayList<>();

	public Inventory(String name) {
		this.name = name;
	}

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.add(new ItemStack(stack.getType(), stack.getAmount()));
		}
		Server.say(name + " holds " + items);
	}
}
