/* Stand-in for the Minecraft server's own classes: only what the plugins call. */
package net.minecraft.server;

public class ItemStack {
	private final int id, data;

	public ItemStack(int id, int data) {
		this.id = id;
		this.data = data;
	}

	public String toString() {
		return id + ":" + data;
	}
}
