// Stand-in (stubs/) for boss bar colours.
package org.bukkit.boss;

public enum BarColor {
	BLUE, YELLOW
}
