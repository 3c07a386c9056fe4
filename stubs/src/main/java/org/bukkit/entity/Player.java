// Stand-in for Bukkit's Player: a player on the stand-in server; each change to it prints a line.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Player {

	private final Server server;
	private final String name;
	private final Collection<String> permissions;
	private final Inventory enderChest;

	// Names of the players this one can't see
	private final Set<String> hidden = new HashSet<>();
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);

	// A player standing still falls at this speed
	private Vector velocity = new Vector(0, -0.0784, 0);

	public Location location, bed;
	public boolean online = true;

	public Player(Server server, String name, Collection<String> permissions, Location location) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
		this.location = location;
		enderChest = new Inventory(name + "'s ender chest");
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Server getServer() {
		return server;
	}

	/**
	 * Only the names given at join count here; Bukkit also weighs op status and permission
	 * defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public boolean isOnline() {
		return online;
	}

	public boolean canSee(Player other) {
		return !hidden.contains(other.name);
	}

	public void hidePlayer(Player other) {
		// As on a server, a player is never hidden from itself
		if (other != this && hidden.add(other.name)) {
			Server.say(name + " no longer sees " + other.name);
		}
	}

	public void showPlayer(Player other) {
		if (hidden.remove(other.name)) {
			Server.say(name + " sees " + other.name + " again");
		}
	}

	public void sendMessage(String message) {
		Server.say("[" + name + "] " + message);
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		Server.say(name + " gets " + effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		if (effects.remove(type) != null) {
			Server.say(name + " loses " + type);
		}
	}

	/**
	 * The stored vector itself is returned, so changing it alters the velocity without printing a
	 * line; Bukkit returns a new vector.
	 */
	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
		Server.say(name + " moves at " + velocity);
	}

	public Inventory getEnderChest() {
		return enderChest;
	}

	public Location getBedSpawnLocation() {
		return bed;
	}
}
