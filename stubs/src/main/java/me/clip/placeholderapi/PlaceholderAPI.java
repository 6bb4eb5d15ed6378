// Replacement (stubs/) for PlaceholderAPI: fills the placeholders that the plug-in's .yml files use, from the server.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderAPI {
	public static String setPlaceholders(Player player, String text) {
		// Fills only these two; PlaceholderAPI fills every registered placeholder.
		return text.replace("%player_name%", player.getName()).replace("%server_online%", String.valueOf(Bukkit.getOnlinePlayers().size()));
	}
}
