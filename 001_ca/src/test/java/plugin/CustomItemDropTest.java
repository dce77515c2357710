/*
 * Enables CustomItemDrop on the stub server, using plugins/PlayerDeathDrops/config.txt, and checks
 * the config it writes, the items dropped on death and how getItem parses an item text.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class CustomItemDropTest {
	/**
	 * Both file tests rewrite or delete this path before enabling, so neither depends on test
	 * order.
	 */
	File config = new File("plugins/PlayerDeathDrops/config.txt");

	@Test
	public void enableWritesEmptyItemsArray() throws Exception {
		config.delete();
		Bukkit.getServer().enable(new CustomItemDrop());
		assertEquals("items: {\n}\n", new String(Files.readAllBytes(config.toPath())).replace("\r", ""));
	}

	@Test
	public void deathDropsListedItemsWherePlayerStoodSkippingMalformedOnes() throws Exception {
		config.getParentFile().mkdirs();
		PrintWriter write = new PrintWriter(config);
		// "35" lacks a data part and is skipped, "35:14" drops item 35 with data 14, and "default"
		// drops 19:0.
		write.println("items: {\n\"35\"\n\"35:14\"\n\"default\"\n}");
		write.close();
		Bukkit.getServer().enable(new CustomItemDrop());
		Bukkit.getServer().command("join Steve 1 64 -3");
		Bukkit.getServer().command("die Steve");
		Player steve = Bukkit.getServer().getOnlinePlayers()[0];
		// The drops land at Steve's join point, in the order they are listed.
		assertEquals("[item 35:14 at 1.0 64.0 -3.0, item 19:0 at 1.0 64.0 -3.0]",
				((CraftWorld) steve.getWorld()).getHandle().entities.toString());
	}

	@Test
	public void getItemRules() {
		CustomItemDrop.PluginConfig config = new CustomItemDrop().new PluginConfig();
		ItemStack wool = config.getItem("35:14");
		assertEquals(35, wool.getTypeId());
		assertEquals(14, wool.getData().getData());
		assertEquals(19, config.getItem("default").getTypeId());
		// Each text must be "id:data" with a numeric id, so both of these give null.
		assertNull(config.getItem("35"));
		assertNull(config.getItem("x:1"));
	}
}
