/* Stand-in for the Minecraft server's Bukkit API: only what the plugins call. */
package org.bukkit;

public class Bukkit {
	private static final Server server = new Server();

	public static Server getServer() {
		return server;
	}

	public static void broadcastMessage(String message) {
		System.out.println(message);
	}
}
