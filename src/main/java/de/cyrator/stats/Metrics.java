package de.cyrator.stats;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Metrics tracker: reports the plugin's use to the stats server, as Stats does.
 */
public class Metrics extends Stats {

	/**
	 * Adds no state or override; all behaviour comes from Stats.
	 */
	public Metrics(JavaPlugin plugin) {
		super(plugin);
	}
}
