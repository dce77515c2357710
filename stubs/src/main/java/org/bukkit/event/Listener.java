/* Stand-in for the Minecraft server's Bukkit API: only what the plugins call. */
package org.bukkit.event;

public interface Listener {
}
