// Stand-in (stubs/) for Bukkit's scheduler: tasks run on ticks (20 a second) that the console host advances.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	static class Task {
		Runnable run;
		long next, period;
	}

	final Map<Integer, Task> tasks = new TreeMap<>();
	int lastId;
	long tick;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable run, long delay) {
		return scheduleSyncRepeatingTask(plugin, run, delay, 0);
	}

	/** A period of 0 runs the task once. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
		Task t = new Task();
		t.run = run;
		t.next = tick + Math.max(1, delay);
		t.period = period;
		tasks.put(++lastId, t);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	/** One tick: online players' play time grows, then the tasks due run in the order they were scheduled. */
	public void tick() {
		tick++;
		for (Player p : Bukkit.online) p.incrementStatistic(Statistic.PLAY_ONE_TICK);
		for (Integer id : new ArrayList<>(tasks.keySet())) {
			Task t = tasks.get(id);
			if (t == null || t.next > tick) continue;
			// A period of 0 runs once here; Bukkit repeats such a task every tick.
			if (t.period > 0) t.next += t.period;
			else tasks.remove(id);
			try {
				t.run.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
