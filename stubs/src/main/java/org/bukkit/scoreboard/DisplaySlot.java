// Stand-in (stubs/) for scoreboard display slots.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
