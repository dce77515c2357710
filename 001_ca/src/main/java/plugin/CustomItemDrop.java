package plugin;

import ca.fenravik.wacossusca34.Config;
import ca.fenravik.wacossusca34.ConfigLoader;
import ca.fenravik.wacossusca34.ElementArray;
import ca.fenravik.wacossusca34.Field;

import net.minecraft.server.EntityItem;
import net.minecraft.server.EntityPlayer;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomItemDrop extends JavaPlugin implements Listener{

	/**
	 * Starts as a PluginConfig because onPlayerDeath casts to it; onEnable replaces it with what
	 * ConfigLoader.load returns for "PlayerDeathDrops".
	 */
	Config config = new PluginConfig();

	public void onEnable()
	{
		// Registers the plugin as its own listener, so onPlayerDeath receives death events.
		getServer().getPluginManager().registerEvents(this, this);
		config = ConfigLoader.load("PlayerDeathDrops", config);
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e)
	{
		// Entries are parsed again on every death, and each one is spawned once, in list order;
		// a malformed entry (null) is skipped.
		ItemStack[] items = ((PluginConfig) config).getItemIds();

		for(int i = 0; i < items.length; i++)
		if(items[i] != null)
		spawnItemOnDeath(items[i], e);
	}

	public void spawnItemOnDeath(ItemStack input, PlayerDeathEvent e)
	{
		EntityPlayer player = ((CraftPlayer) e.getEntity()).getHandle();
		World world = player.world;
		Location loc = e.getEntity().getLocation();

		// EntityItem takes the server-side stack, so the Bukkit stack is wrapped and its handle is
		// used.
		net.minecraft.server.ItemStack stack = new CraftItemStack(input).getHandle();

		// The drop spawns at the dead player's x, y and z.
		EntityItem item = new EntityItem(((CraftWorld) e.getEntity().getWorld()).getHandle(), loc.getX(), loc.getY(), loc.getZ(), stack);
		world.addEntity(item); 
	}

	public class PluginConfig extends Config
	{
		public ItemStack[] getItemIds()
		{
			try {
				// Any exception here, such as "items" not being an ElementArray, yields an empty
				// array, so nothing drops.
				String[] array = ((ElementArray) getElement("items")).getArray(Field.STRING);
				// One slot per entry; entries getItem rejects stay null.
				ItemStack[] items = new ItemStack[array.length];

				for(int i = 0; i < array.length; i++)
					items[i] = getItem(array[i]);

				return items;
			} catch(Exception e) {
				return new ItemStack[0];
			}
		}

		// Parses entries of the form "id:data"; returns null if the entry is malformed
		public ItemStack getItem(String rawData)
		{
			try {
				// "default" maps to id 19 with no data value set.
				if(rawData.equals("default"))
					return new ItemStack(19);

				boolean switched = false;
				String id = "";
				String data = "";

				// Characters before the first ':' form the id, and all later non-colon characters
				// form the data, so "35:14" gives 35 and 14, and "1:2:3" gives 1 and 23.
				for(int i = 0; i < rawData.length(); i++)
				{
					char c = rawData.charAt(i);
					if(c == ':')
						switched = true;
					else {
						if(switched)
							data += c;
						else
							id += c;
					}
				}

				int idValue = Integer.parseInt(id);
				// An entry without ':' leaves data empty, so parseInt throws and the entry becomes
				// null.
				int dataValue = Integer.parseInt(data);

				ItemStack stack = new ItemStack(idValue);
				stack.setData(new MaterialData(dataValue));

				return stack;
			} catch(Exception e) {
				return null;
			}
		}

		@Override
		public void declare()
		{
			// Declares "items" as an array field, the key that getItemIds reads.
			ConfigLoader.createDef(Field.ARRAY, "items");
		}
	}
}
