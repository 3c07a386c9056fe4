// Stand-in for a Minecraft server and its Bukkit Server: loads plugins/*.jar, then turns player actions typed on its console into events.
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	// Every line the server printed, for tests to read
	public static final List<String> log = new CopyOnWriteArrayList<>();

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final World world = new World();

	public static void say(String line) {
		log.add(line);
		System.out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	/**
	 * Exact name only here; Bukkit's getPlayer also matches the start of a name.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	/**
	 * Always 20 here; Bukkit returns the server's configured player limit.
	 */
	public int getMaxPlayers() {
		return 20;
	}

	/**
	 * A fixed text here rather than the running server's version.
	 */
	public String getBukkitVersion() {
		return "1.0-stand-in";
	}

	// Load a plug-in as a server does (plugin.yml, main class, data folder) and enable it
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	// Fire the events a server fires for one player action
	public void run(String action) {
		String[] words = action.trim().split(" +");
		String[] parts = action.trim().split(" +", 3);
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			player = new Player(this, words[1], Arrays.asList(words).subList(2, words.length), world.getSpawnLocation());
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(words[1]);
			player.online = false;
			break;
		case "die":
			List<ItemStack> drops = new ArrayList<>();
			for (int i = 2; i < words.length; i++) {
				String[] drop = words[i].split(":");
				drops.add(new ItemStack(Material.valueOf(drop[0]), Integer.parseInt(drop[1])));
			}
			pluginManager.callEvent(new PlayerDeathEvent(player, drops));
			drops.removeIf(drop -> drop.getAmount() <= 0);
			// Drops left in the list are only printed here, not spawned in the world.
			say("left on the ground: " + drops);
			break;
		case "respawn":
			PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, player.bed != null ? player.bed : world.getSpawnLocation(), player.bed != null);
			pluginManager.callEvent(respawn);
			player.location = respawn.getRespawnLocation();
			break;
		case "bed":
			player.bed = location(words);
			break;
		case "move":
			pluginManager.callEvent(new PlayerMoveEvent(player, location(words)));
			player.location = location(words);
			break;
		case "chat":
			// Fired on the console thread here, though Bukkit fires this event asynchronously for
			// player chat; if it is not cancelled, the line reaches every online player.
			if (!fire(new AsyncPlayerChatEvent(player), action)) {
				for (Player other : getOnlinePlayers()) {
					other.sendMessage("<" + player.getName() + "> " + parts[2]);
				}
			}
			break;
		case "command":
			fire(new PlayerCommandPreprocessEvent(player, parts[2]), action);
			break;
		case "damage":
			fire(new EntityDamageEvent(player), action);
			break;
		case "wait":
			scheduler.advance(Long.parseLong(words[1]) * 20);
			break;
		default:
			say("unknown action: " + action);
		}
	}

	private Location location(String[] words) {
		return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
	}

	// Fire an event and print whether it was cancelled
	private boolean fire(Event event, String action) {
		pluginManager.callEvent(event);
		say((event.isCancelled() ? "cancelled: " : "went through: ") + action);
		return event.isCancelled();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String action;
		while ((action = in.readLine()) != null && !action.trim().equals("stop")) {
			try {
				server.run(action);
			} catch (RuntimeException e) {
				say("could not do '" + action + "': " + e);
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
		System.exit(0);
	}
}
