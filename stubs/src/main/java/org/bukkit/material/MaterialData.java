/* Stand-in for the Minecraft server's Bukkit API: only what the plugins call. */
package org.bukkit.material;

public class MaterialData {
	private final int data;

	public MaterialData(int data) {
		this.data = data;
	}

	public int getData() {
		return data;
	}
}
