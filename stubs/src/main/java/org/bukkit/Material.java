// Stand-in for Bukkit's Material: the chest and a few item types for the console's drops.
package org.bukkit;

public enum Material {
	CHEST, DIAMOND, IRON_INGOT, BREAD, DIRT
}
