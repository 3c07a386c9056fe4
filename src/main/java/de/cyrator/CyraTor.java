package de.cyrator;

import de.cyrator.listener.PlayerListener;
import de.cyrator.stats.Metrics;
import de.cyrator.stats.Stats;
import de.cyrator.util.Configuration;
import de.cyrator.util.Language;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of CyraTor.
 */
public class CyraTor extends JavaPlugin {

	// Console logger
	public Logger log = Logger.getLogger("Minecraft");

	// Plugin manager
	public PluginManager pm;

	// Plugin description file
	public PluginDescriptionFile pdf;

	// Metrics tracker
	public Metrics metrics;

	// Stats downloader
	public Stats stats;

	// Language
	public Language lang;

	// Configuration
	public Configuration configuration;

	// Config
	public FileConfiguration config;

	// HashMap to store players in ghost mode
	public HashMap<String, Location> deathplayers = new HashMap<String, Location>();

	// HashMap to store the chests the players died on
	public HashMap<String, Chest> chests = new HashMap<String, Chest>();

	// HashMap to store if the players are already spawned
	public HashMap<String, Boolean> isspawned = new HashMap<String, Boolean>();

	// Binary switch for checking for updates
	public boolean isUptodate = true;

	// Plugin version
	public final String VERSION = "1.0";

	// Called when the plugin is enabled.
	public void onEnable() {

		// Start timer
		long time = System.currentTimeMillis();

		log.info("[CyraTor] Enabling CyraTor by devalpha and devbeta");

		// Initialize plugin manager
		pm = this.getServer().getPluginManager();

		// Register playerlistener
		pm.registerEvents(new PlayerListener(this), this);

		// Set up configuration
		configuration = new Configuration(this);
		configuration.loadConfiguration();

		// Set up defaul language
		lang = new Language(this);
		lang.loadLanguage();

		// Try to initialize the plugin metrics and the stats downloader
		try {
			// Any exception from metrics or stats is swallowed so the plugin still enables. If
			// metrics fails, stats is never created and the update check below is skipped.
			metrics = new Metrics(this);
			metrics.start();

			stats = new Stats(this);
			stats.start();
		} catch (Exception e) {
		}

		// Check if there is a new version of the plugin
		String version = stats != null ? stats.getVersion() : null;
		// A null version counts as up to date. Any other string that differs, older or newer,
		// marks an update and clears isUptodate.
		if (version != null && !version.equals(VERSION)) {
			isUptodate = false;
			log.warning("[CyraTor] New update available! Download it form dev.bukkit.org/server-mods/cyrator/");
		}

		// Stop timer
		long loadtime = System.currentTimeMillis() - time;
		// The load time spans everything from the first log line through the update check.
		log.info("[CyraTor] CyraTor enabled! (" + loadtime + "ms)");

	}

	// Called when the plugin is disabled
	public void onDisable() {
		log.info("[CyraTor] CyraTor disabled!");
	}
}
