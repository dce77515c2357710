/* Stand-in for the Minecraft server's CraftBukkit classes: only what the plugins call. */
package org.bukkit.craftbukkit.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
	private final net.minecraft.server.ItemStack handle;

	public CraftItemStack(ItemStack stack) {
		handle = new net.minecraft.server.ItemStack(stack.getTypeId(), stack.getData().getData());
	}

	public net.minecraft.server.ItemStack getHandle() {
		return handle;
	}
}
