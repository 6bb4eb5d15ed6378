// Stand-in for a Bukkit server's console (README): loads a plug-in jar through its plugin.yml, enables it, runs the
// lines read from standard input, and disables it at their end. What players and the console are shown is printed.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleHost {
	static final Map<String, Player> players = new HashMap<>();
	static YamlConfiguration description;
	static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		load(new File(args[0]), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) run(line);
		disable();
	}

	/** Enables the plug-in in jar (a jar or a folder of classes) on a new server, with its data folder under plugins. */
	public static void load(File jar, File plugins) throws Exception {
		Bukkit.reset();
		players.clear();
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ConsoleHost.class.getClassLoader());
		try (Reader r = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
			description = YamlConfiguration.loadConfiguration(r);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(plugins, description.getString("name")));
		plugin.onEnable();
	}

	public static void disable() {
		plugin.onDisable();
	}

	/** One console line: join NAME [PERMISSION...], quit NAME, NAME /COMMAND ARGS..., console COMMAND ARGS..., click NAME SLOT, close NAME, wait TICKS. */
	public static void run(String line) {
		String[] w = line.trim().split(" +");
		try {
			if (w[0].equals("join")) {
				Player p = players.computeIfAbsent(w[1], Player::new);
				p.permissions.clear();
				p.permissions.addAll(Arrays.asList(w).subList(2, w.length));
				Bukkit.online.add(p);
				call(new PlayerJoinEvent(p));
			} else if (w[0].equals("quit")) {
				Player p = Bukkit.getPlayer(w[1]);
				// The player leaves the online set before the event, unlike Bukkit, where they
				// still count as online during it.
				Bukkit.online.remove(p);
				call(new PlayerQuitEvent(p));
			} else if (w[0].equals("console")) {
				command(Bukkit.getConsoleSender(), Arrays.copyOfRange(w, 1, w.length));
			} else if (w[0].equals("click")) {
				Player p = Bukkit.getPlayer(w[1]);
				call(new InventoryClickEvent(p, p.getOpenInventory().getTopInventory(), Integer.parseInt(w[2])));
				Bukkit.show(p.getName(), "menu " + p.getOpenInventory().getTopInventory());
			} else if (w[0].equals("close")) {
				Bukkit.getPlayer(w[1]).closeInventory();
			} else if (w[0].equals("wait")) {
				for (int i = Integer.parseInt(w[1]); i > 0; i--) Bukkit.getScheduler().tick();
			} else if (Bukkit.getPlayer(w[0]) != null && w.length > 1 && w[1].startsWith("/")) {
				PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(Bukkit.getPlayer(w[0]), line.trim().substring(w[0].length() + 1));
				call(e);
				if (!e.isCancelled()) command(e.getPlayer(), e.getMessage().substring(1).split(" +"));
			} else {
				System.out.println("? " + line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void call(Event e) {
		Bukkit.getPluginManager().callEvent(e);
	}

	/** A command that plugin.yml declares goes to onCommand. */
	static void command(CommandSender sender, String[] w) {
		String name = w[0].toLowerCase();
		if (!description.getConfigurationSection("commands").getKeys(false).contains(name)) {
			sender.sendMessage("Unknown command: " + w[0]);
			return;
		}
		// The result is ignored; Bukkit sends the plugin.yml usage when onCommand returns false.
		plugin.onCommand(sender, new Command(name), w[0], Arrays.copyOfRange(w, 1, w.length));
	}
}
