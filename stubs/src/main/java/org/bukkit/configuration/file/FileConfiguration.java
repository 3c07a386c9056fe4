// Stand-in for Bukkit's FileConfiguration: top-level YAML keys, written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	protected Map<String, Object> values = new LinkedHashMap<>();
	private FileConfiguration defaults;

	/**
	 * getBoolean and getInt skip the defaults here, while Bukkit falls back to them.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value != null ? value.toString() : defaults != null ? defaults.getString(path) : null;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) {
		Object value = values.get(path);
		return value instanceof List ? (List<String>) value : new ArrayList<String>();
	}

	public boolean contains(String path) {
		return values.containsKey(path);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml().dump(values, out);
		}
	}

	// The config has no defaults to copy
	public FileConfiguration options() {
		return this;
	}

	/**
	 * Does nothing here, unlike Bukkit's.
	 */
	public void copyDefaults(boolean copy) {
	}
}
