/* Stand-in for the Minecraft server's CraftBukkit classes: only what the plugins call. */
package org.bukkit.craftbukkit;

import org.bukkit.World;

public class CraftWorld implements World {
	private final net.minecraft.server.World handle;

	public CraftWorld(net.minecraft.server.World handle) {
		this.handle = handle;
	}

	public net.minecraft.server.World getHandle() {
		return handle;
	}
}
