// Stand-in (stubs/) for Bukkit's item stack, made with the numeric API (type id, amount, damage, colour data).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	final Material type;
	final MaterialData data;
	ItemMeta meta = new ItemMeta();

	/**
	 * Amount and damage are ignored here, unlike in Bukkit.
	 */
	public ItemStack(int type, int amount, short damage, Byte data) {
		this.type = Material.byId(type);
		this.data = new MaterialData(data);
	}

	public Material getType() {
		return type;
	}

	public MaterialData getData() {
		return data;
	}

	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}

	public String toString() {
		return type + ":" + data.getData() + " " + meta.getDisplayName() + " " + meta.getLore();
	}
}
