/* Stand-in for the Minecraft server that hosts the plugins: it loads each plugin jar named on its
 * command line, enables it, then turns console lines into players joining, chatting and dying. */
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CraftWorld world = new CraftWorld(new net.minecraft.server.World());
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	/** Enables a plugin, with the plugins/ folder where it keeps its files. */
	public void enable(JavaPlugin plugin) {
		new File("plugins").mkdir();
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Loads the class that the jar's plugin.yml names as main:, and enables it. */
	public void load(String jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader());
		Scanner yml = new Scanner(loader.getResourceAsStream("plugin.yml"), "UTF-8");
		while(yml.hasNextLine()) {
			String line = yml.nextLine().trim();
			if(line.startsWith("main:")) {
				enable((JavaPlugin) loader.loadClass(line.substring(5).trim()).newInstance());
			}
		}
	}

	/** Carries out one console line; false means stop. */
	public boolean command(String line) {
		String[] words = line.trim().split("\\s+", 3);
		try {
			if(words[0].equals("stop")) {
				return false;
			}
			if(words[0].equals("join")) {
				String[] at = words[2].split("\\s+");
				Location location = new Location(Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]));
				players.put(words[1], new CraftPlayer(words[1], location, world));
				System.out.println(words[1] + " joined the game");
				return true;
			}
			if(words[0].equals("chat") || words[0].equals("die")) {
				Player player = players.get(words[1]);
				if(player == null) {
					System.out.println("No such player: " + words[1]);
				} else if(words[0].equals("die")) {
					pluginManager.callEvent(new PlayerDeathEvent(player));
				} else {
					pluginManager.callEvent(new PlayerChatEvent(player, words[2]));
				}
				return true;
			}
		} catch(RuntimeException e) {
			// a missing word or a bad number
		}
		System.out.println("Unknown command: " + line + " (join NAME X Y Z, chat NAME TEXT, die NAME, stop)");
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = Bukkit.getServer();
		for(String jar : args) {
			server.load(jar);
		}
		Scanner console = new Scanner(System.in, "UTF-8");
		while(console.hasNextLine() && server.command(console.nextLine())) {
		}
		for(JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
		System.exit(0);
	}
}
