// Stand-in (stubs/) for Bukkit's configuration section: dotted paths into the maps that snakeyaml reads.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	final Map<?, ?> map;

	public ConfigurationSection(Map<?, ?> map) {
		this.map = map == null ? new LinkedHashMap<>() : map;
	}

	Object get(String path) {
		Object o = map;
		for (String key : path.split("\\.")) {
			if (!(o instanceof Map)) return null;
			o = ((Map<?, ?>) o).get(key);
		}
		return o;
	}

	/**
	 * The deep flag is ignored, so only top-level keys come back; Bukkit with deep true also lists
	 * nested paths such as chat.auto.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Object key : map.keySet()) keys.add(String.valueOf(key));
		return keys;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object o = get(path);
		return o == null ? def : o.toString();
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		Object o = get(path);
		return o instanceof Boolean ? (Boolean) o : def;
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object o = get(path);
		if (o instanceof List) for (Object item : (List<?>) o) list.add(String.valueOf(item));
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof Map ? new ConfigurationSection((Map<?, ?>) o) : null;
	}
}
