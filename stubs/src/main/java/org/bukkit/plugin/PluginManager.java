// Stand-in (stubs/) for Bukkit's plug-in manager: hands each event to the registered @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public void callEvent(Event event) {
		for (Listener listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				EventHandler h = m.getAnnotation(EventHandler.class);
				// Priority is ignored here; Bukkit runs handlers ordered by EventPriority.
				if (h == null || m.getParameterCount() != 1 || !m.getParameterTypes()[0].isInstance(event)) continue;
				if (h.ignoreCancelled() && event.isCancelled()) continue;
				try {
					m.invoke(listener, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
