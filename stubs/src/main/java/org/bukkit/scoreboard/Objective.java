// Stand-in (stubs/) for a scoreboard objective: a title and entries ordered by score, highest first.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
	final Map<String, Score> scores = new LinkedHashMap<>();
	String displayName;
	DisplaySlot slot;

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Score getScore(String entry) {
		return scores.computeIfAbsent(entry, e -> new Score());
	}

	public String toString() {
		List<String> lines = new ArrayList<>(scores.keySet());
		lines.sort((a, b) -> scores.get(b).score - scores.get(a).score);
		return displayName + " " + lines;
	}
}
