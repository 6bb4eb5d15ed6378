// Stand-in (stubs/) for Bukkit's material data: the colour byte.
package org.bukkit.material;

public class MaterialData {
	final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
