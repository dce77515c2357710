/* Stand-in for the Minecraft server's own classes: only what the plugins call. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

public class World {
	public final List<EntityItem> entities = new ArrayList<>();

	public void addEntity(EntityItem entity) {
		entities.add(entity);
		System.out.println("Dropped " + entity);
	}
}
