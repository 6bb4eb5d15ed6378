// Stand-in (stubs/) for a player on the server: what it is shown goes to Bukkit.show, naming it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
	final String name;
	public final Set<String> permissions = new HashSet<>();
	int playTicks;
	Inventory open;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		Bukkit.show(name, "chat: " + message);
	}

	/**
	 * Fade, stay and fade-out times are ignored here; a real server shows the title for those
	 * ticks.
	 */
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		Bukkit.show(name, "title: " + title + " | " + subtitle);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			Bukkit.show(name, "actionbar: " + BaseComponent.toLegacyText(components));
		}
	}

	/**
	 * Every statistic reads one counter here, unlike Bukkit, which keeps one per statistic.
	 */
	public int getStatistic(Statistic statistic) {
		return playTicks;
	}

	public void incrementStatistic(Statistic statistic) {
		playTicks++;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		Bukkit.show(name, "sidebar: " + scoreboard);
	}

	/** Opening over an open inventory closes that one first. */
	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		Bukkit.show(name, "menu " + inventory);
	}

	public void closeInventory() {
		if (open == null) return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
		open = null;
	}

	public InventoryView getOpenInventory() {
		return open == null ? null : new InventoryView(open);
	}
}
