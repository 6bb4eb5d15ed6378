// Stand-in for the Bukkit server (stubs/, see README): the static calls the plug-in makes, and the server's state.
package org.bukkit;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	/** Every line shown to a player or the console, in order. */
	public static final List<String> shown = new ArrayList<>();
	public static final List<Player> online = new ArrayList<>();
	static PluginManager pluginManager;
	static BukkitScheduler scheduler;
	static final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			show("console", message);
		}
		public String getName() {
			return "CONSOLE";
		}
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** A new, empty server. */
	public static void reset() {
		shown.clear();
		online.clear();
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
	}

	public static void show(String who, String what) {
		String line = "[" + who + "] " + what;
		shown.add(line);
		out.println(line);
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(online);
	}

	public static Player getPlayer(String name) {
		for (Player p : online) if (p.getName().equals(name)) return p;
		return null;
	}

	public static CommandSender getConsoleSender() {
		return console;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Colour and style are ignored in this stub, while Bukkit's boss bar keeps and shows them.
	 */
	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return new BossBar(title);
	}

	public static ScoreboardManager getScoreboardManager() {
		return new ScoreboardManager();
	}

	/**
	 * The owner is ignored here; Bukkit records it as the inventory holder.
	 */
	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title);
	}
}
