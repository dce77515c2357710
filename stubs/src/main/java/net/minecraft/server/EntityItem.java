/* Stand-in for the Minecraft server's own classes: only what the plugins call. */
package net.minecraft.server;

public class EntityItem {
	private final double x, y, z;
	private final ItemStack stack;

	public EntityItem(World world, double x, double y, double z, ItemStack stack) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.stack = stack;
	}

	public String toString() {
		return "item " + stack + " at " + x + " " + y + " " + z;
	}
}
