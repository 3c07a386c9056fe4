/*
 * Loads config.yml from the plugin data folder into main.config, first writing the bundled default
 * when the file is absent.
 */
package de.cyrator.util;

import de.cyrator.CyraTor;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class Configuration {

	private CyraTor main;

	public Configuration(CyraTor main) {
		this.main = main;
	}

	public void loadConfiguration() {
		File configfile = new File(main.getDataFolder(), "config.yml");
		if (!configfile.exists()) {
			main.saveDefaultConfig();
		}
		main.config = YamlConfiguration.loadConfiguration(configfile);
		main.config.options().copyDefaults(true);
	}

}
