// Stand-in (stubs/) for a Bukkit inventory; toString lists its items for the console host.
package org.bukkit.inventory;

public class Inventory {
	final ItemStack[] items;
	final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public String toString() {
		StringBuilder s = new StringBuilder(title);
		for (int i = 0; i < items.length; i++) if (items[i] != null) s.append("\n  ").append(i).append(": ").append(items[i]);
		return s.toString();
	}
}
