// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	// Empty when the file is missing
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			// Nested maps stay plain maps here; Bukkit turns them into sections.
			Map<String, Object> values = new Yaml().load(in);
			if (values != null) {
				config.values = values;
			}
		} catch (IOException e) {
		}
		return config;
	}
}
