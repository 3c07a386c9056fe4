/*
 * Reports this plugin's name and version, a lasting server id, player counts and the server
 * version to a remote stats endpoint, and can fetch the latest published version string. start()
 * reads or creates a random "uid" in bukkit.yml and saves it back, then schedules an async
 * repeating GET request. getVersion() is a separate request made on the calling thread.
 */
package de.cyrator.stats;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Stats {

	public static final String BASE_URL = "http://stats.example/";
	/**
	 * Minutes between reports. The scheduler counts in ticks, so 5 * 1200 = 6000 ticks, which is
	 * five minutes at 20 ticks per second.
	 */
	public static final int INTERVAL = 5;
	private JavaPlugin plugin;
	
	public Stats(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	public void start() {
		final Server server = plugin.getServer();
		final PluginDescriptionFile pdf = plugin.getDescription();
		File file = new File("bukkit.yml");
		FileConfiguration bukkitConfig = YamlConfiguration.loadConfiguration(file);
		// The uid is written only once, so later starts reuse it and the server keeps one id
		// across restarts.
		if (!bukkitConfig.contains("uid")) {
			bukkitConfig.set("uid", UUID.randomUUID().toString());
		}
		final String UID = bukkitConfig.getString("uid");
		
		try {
			bukkitConfig.save(file);
		}
		catch ( Exception e) {
			
		}
		server.getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				try {
					URL url = new URL(BASE_URL + "callback.php?name="+pdf.getName()+"&version="+pdf.getVersion()+"&uid="+UID+"&maxplayers="+server.getMaxPlayers()+"&onlineplayers="+server.getOnlinePlayers().length+"&bukkitversion="+server.getBukkitVersion());
                    URLConnection con = url.openConnection();
                    con.addRequestProperty("User-Agent", "McSTATS");
                    // Opening the input stream is what sends the request. The response body is
                    // ignored.
                    con.getInputStream().close();
				}
				catch ( Exception e ) {
				}
			}
		}, 0, INTERVAL * 1200);
	}
	
	public String getVersion() {
		try {
			PluginDescriptionFile pdf = plugin.getDescription();
			URL url = new URL( BASE_URL + "version.php?name=" + pdf.getName() );
			URLConnection con = url.openConnection();
			con.addRequestProperty("User-Agent", "McSTATS");
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String version = reader.readLine();
			reader.close();
			
			// Returns the first response line. Any failure gives null, including an empty body,
			// where readLine's null makes trim throw.
			return version.trim();
		}
		catch ( Exception ex ) {
			return null;
		}
	}
	
}
