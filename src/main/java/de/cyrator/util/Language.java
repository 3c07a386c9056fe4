/*
 * Loads the message file named by the config's "language" key, with lang_en.yml as its defaults,
 * and serves colour-translated messages through a static accessor. loadLanguage needs main.config
 * loaded first, and must run before any getMessage call, since lang stays null until then.
 */
package de.cyrator.util;

import de.cyrator.CyraTor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {

	private CyraTor main;
	private static FileConfiguration lang;

	public Language(CyraTor main) {
		this.main = main;
	}

	public void loadLanguage() {
		main.log.info("[CyraTor] Loading language file..");
		File defaultLang = new File(main.getDataFolder(), "lang_en.yml");
		if (!defaultLang.exists()) {
			copyDefault(defaultLang);
		}
		// If this file is missing, loadConfiguration gives an empty configuration, so every key
		// falls back to the English defaults.
		File file = new File(main.getDataFolder(), "lang_" + main.config.getString("language") + ".yml");
		lang = YamlConfiguration.loadConfiguration(file);
		lang.setDefaults(YamlConfiguration.loadConfiguration(defaultLang));
	}

	private void copyDefault(File file) {
		try {
			file.createNewFile();
			OutputStream out = new FileOutputStream(file);
			InputStream in = main.getResource("lang_en.yml");
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		} catch (IOException ex) {
			main.log
					.severe("[CyraTor] Error while copying default langauge: "
							+ ex.getMessage());
		}

	}

	public static String getMessage(String path) {
		String message = lang.getString(path);
		// An ampersand followed by a hex digit becomes a section-sign colour code,
		// case-insensitively, so "&cHi" or "&CHi" becomes "§cHi".
		return message.replaceAll("(?i)&([a-f0-9])", "\u00A7$1");
	}
}
