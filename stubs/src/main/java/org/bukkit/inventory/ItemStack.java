/* Stand-in for the Minecraft server's Bukkit API: only what the plugins call. */
package org.bukkit.inventory;

import org.bukkit.material.MaterialData;

public class ItemStack {
	private final int typeId;
	private MaterialData data = new MaterialData(0);

	public ItemStack(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}

	public MaterialData getData() {
		return data;
	}

	public void setData(MaterialData data) {
		this.data = data;
	}
}
