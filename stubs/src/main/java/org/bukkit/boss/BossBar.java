// Stand-in (stubs/) for Bukkit's boss bar: each player on it is shown its text as it changes.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BossBar {
	final List<Player> players = new ArrayList<>();
	String title;
	boolean visible = true;

	public BossBar(String title) {
		this.title = title;
	}

	public void addPlayer(Player p) {
		if (players.contains(p)) return;
		players.add(p);
		if (visible) show(p);
	}

	public void removePlayer(Player p) {
		// Nothing is shown on removal in this stub; Bukkit hides the bar from that player.
		players.remove(p);
	}

	public void removeAll() {
		players.clear();
	}

	public List<Player> getPlayers() {
		return new ArrayList<>(players);
	}

	public void setTitle(String title) {
		this.title = title;
		if (visible) players.forEach(this::show);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		players.forEach(this::show);
	}

	void show(Player p) {
		Bukkit.show(p.getName(), "bossbar: " + (visible ? title : "-"));
	}
}
