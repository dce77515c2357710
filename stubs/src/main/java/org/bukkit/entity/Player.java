/* Stand-in for the Minecraft server's Bukkit API: only what the plugins call. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Player {
	String getDisplayName();

	Location getLocation();

	World getWorld();
}
