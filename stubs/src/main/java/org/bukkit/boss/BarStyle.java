// Stand-in (stubs/) for boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
	SOLID
}
