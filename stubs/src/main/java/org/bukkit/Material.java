// Stand-in (stubs/) for Bukkit's materials: the numeric ids the plug-in uses, under the names a current server gives them.
package org.bukkit;

public enum Material {
	LEGACY_STAINED_GLASS(95), LEGACY_STAINED_GLASS_PANE(160), LEGACY_BOOK(340);

	final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material byId(int id) {
		for (Material m : values()) if (m.id == id) return m;
		throw new IllegalArgumentException("no material " + id);
	}
}
