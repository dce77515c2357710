/* Stand-in for the Minecraft server's Bukkit API: only what the plugins call. */
package org.bukkit;

public enum ChatColor {
	BLUE('9'), WHITE('f'), YELLOW('e'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
