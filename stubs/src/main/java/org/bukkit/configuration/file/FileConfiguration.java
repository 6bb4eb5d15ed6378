// Stand-in (stubs/) for Bukkit's file configuration.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
	FileConfiguration(Map<?, ?> map) {
		super(map);
	}
}
