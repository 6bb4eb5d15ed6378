// Stand-in (stubs/) for Bukkit's statistics: the one the plug-in reads.
package org.bukkit;

public enum Statistic {
	PLAY_ONE_TICK
}
