/* Stand-in for the Minecraft server's CraftBukkit classes: only what the plugins call. */
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final String name;
	private final Location location;
	private final CraftWorld world;
	private final EntityPlayer handle;

	public CraftPlayer(String name, Location location, CraftWorld world) {
		this.name = name;
		this.location = location;
		this.world = world;
		handle = new EntityPlayer(world.getHandle());
	}

	public String getDisplayName() {
		return name;
	}

	/**
	 * Gives the fixed join location, unlike CraftBukkit, which reads the entity's current
	 * position.
	 */
	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return world;
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
