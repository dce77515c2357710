/* Stand-in for the Minecraft server's own classes: only what the plugins call. */
package net.minecraft.server;

public class EntityPlayer {
	public final World world;

	public EntityPlayer(World world) {
		this.world = world;
	}
}
