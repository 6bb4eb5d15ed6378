// Stand-in (stubs/) for Bukkit's plug-in.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares just three of the methods that Bukkit's Plugin interface has.
 */
public interface Plugin {
	File getDataFolder();

	void saveResource(String path, boolean replace);

	FileConfiguration getConfig();
}
