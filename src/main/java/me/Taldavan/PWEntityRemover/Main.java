/*
 * Removes chosen entity types from chosen worlds on a fixed timer, driven by per-world keys under
 * Worlds.<world> in config.yml. onEnable turns the server's game version into a number and fills
 * the name lists and the type-to-path map for that version. It then checks config.yml and defers
 * reload() by one tick. reload() writes default sections for worlds it has not seen and calls
 * starttask(), whose one-second task drives remove(). remove() counts secondsRemaining down, warns
 * players, and at zero calls actuallyremove() to delete entities whose keys are true. onCommand
 * edits the same keys, saving before reloading, and stops or restarts the task.
 */
package me.Taldavan.PWEntityRemover;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{

	/**
	 * Shared server logger; each message carries its own bracketed prefix.
	 */
	private final static Logger log = Logger.getLogger("Minecraft");

	/**
	 * Section names under each world that hold an Enabled flag; /pwer toggle flips
	 * Worlds.<world>.<name>.Enabled for them, and /pwer list args prints them.
	 */
	public static final List<String> argslist = new ArrayList<String>();
	/**
	 * Each name is also the last key segment under Worlds.<world>.Mobs. reload() writes defaults
	 * from it and toggle matches against it, so it must equal the suffix of the matching entities
	 * path.
	 */
	public static final List<String> mobs = new ArrayList<String>();
	/**
	 * Names for the Passive section, kept in step with the .Passive paths in entities.
	 */
	public static final List<String> passive = new ArrayList<String>();
	/**
	 * Names for the Other section, kept in step with the .Other paths in entities.
	 */
	public static final List<String> other = new ArrayList<String>();
	/**
	 * Maps each type to its config path below Worlds.<world>. Being a LinkedHashMap, it keeps
	 * insertion order, which is the scan order in actuallyremove.
	 */
	public static final HashMap<EntityType, String> entities = new LinkedHashMap<EntityType, String>();

	String Version;
	/**
	 * Compared with the config's Version key; a mismatch replaces config.yml with the bundled
	 * default.
	 */
	String ThisVersion = "1.0";
	String Craftversion;

	/**
	 * Countdown that remove() decrements once a second. reload() and actuallyremove() reset it to
	 * Time, and /pwer time reports it.
	 */
	int secondsRemaining;
	int Broadcasttime;
	int Time;
	/**
	 * Scheduler id of the repeating removal task, kept so starttask() and /pwer off can cancel it.
	 */
	int Task;
	/**
	 * Entities removed in the world currently being processed; actuallyremove zeroes it after each
	 * world.
	 */
	int Count;
	/**
	 * Id of the startup task, kept so that task can cancel itself after its first run.
	 */
	int Taskdelay;
	int Check;
	int Check1;
	
	/**
	 * Scratch copies of config booleans, refreshed from config wherever they are read.
	 */
	boolean Warning;
	boolean Enabled;
	boolean worldEnabled;

	public void onEnable()
	{

		// Turn the server's Minecraft version (e.g. "1.4.2") into a number such as 142
		Craftversion = this.getServer().getVersion();
		// Keeps the text after the last colon and the space after it; a version text ending "(MC:
		// 1.4.7)" gives "1.4.7)".
		Craftversion = Craftversion.substring(Craftversion.lastIndexOf(':') + 2);
		// Removes every occurrence of the final character, here the closing parenthesis, which
		// leaves "1.4.7".
		Craftversion = Craftversion.replace(Craftversion.substring(Craftversion.length() - 1), "");
		// A two-part version such as "1.5" is padded to "1.5.0", so it becomes 150 and not 15 and
		// compares correctly with the three-digit thresholds below.
		if(Craftversion.length() == 3)
		{
			Craftversion = Craftversion + ".0";
		}
		Craftversion = Craftversion.replace(".", "");
		// If anything other than digits remains, parseInt throws NumberFormatException, which
		// propagates out of onEnable.
		int Craftversionint = Integer.parseInt(Craftversion);

		// Base set of types for 125 and up. Below that, every list and the map stay empty, so
		// actuallyremove's scan has no entries and removes nothing, not even drops.
		if(Craftversionint >= 125)
		{
			mobs.add("Blaze");
			mobs.add("Cave_Spider");
			mobs.add("Creeper");
			mobs.add("Ender_Dragon");
			mobs.add("Enderman");
			mobs.add("Ghast");
			mobs.add("Magma_Cube");
			mobs.add("Silverfish");
			mobs.add("Skeleton");
			mobs.add("Slime");
			mobs.add("Spider");
			mobs.add("Zombie");
			mobs.add("Zombie_Pigman");

			passive.add("Chicken");
			passive.add("Cow");
			passive.add("Iron_Golem");
			passive.add("Mooshroom");
			passive.add("Ocelot");
			passive.add("Pig");
			passive.add("Sheep");
			passive.add("Snow_Golem");
			passive.add("Squid");
			passive.add("Villager");
			passive.add("Wolf");

			other.add("Arrow");
			other.add("Boat");
			other.add("Egg");
			other.add("Ender_Pearl");
			other.add("Ender_Signal");
			other.add("Experience_Orb");
			other.add("Fireball");
			other.add("Minecart");
			other.add("Primed_TNT");
			other.add("Painting");
			other.add("Snowball");

			// These must match the Broadcast and Warning section names that reload() writes.
			argslist.add("Broadcast");
			argslist.add("Warning");

			entities.put(EntityType.BLAZE, ".Mobs.Blaze");
			entities.put(EntityType.CAVE_SPIDER, ".Mobs.Cave_Spider");
			entities.put(EntityType.CREEPER, ".Mobs.Creeper");
			entities.put(EntityType.ENDER_DRAGON, ".Mobs.Ender_Dragon");
			entities.put(EntityType.ENDERMAN, ".Mobs.Enderman");
			entities.put(EntityType.GHAST, ".Mobs.Ghast");
			entities.put(EntityType.MAGMA_CUBE, ".Mobs.Magma_Cube");
			entities.put(EntityType.SILVERFISH, ".Mobs.Silverfish");
			entities.put(EntityType.SKELETON, ".Mobs.Skeleton");
			entities.put(EntityType.SLIME, ".Mobs.Slime");
			entities.put(EntityType.SPIDER, ".Mobs.Spider");
			entities.put(EntityType.ZOMBIE, ".Mobs.Zombie");
			entities.put(EntityType.PIG_ZOMBIE, ".Mobs.Zombie_Pigman");

			entities.put(EntityType.CHICKEN, ".Passive.Chicken");
			entities.put(EntityType.COW, ".Passive.Cow");
			entities.put(EntityType.IRON_GOLEM, ".Passive.Iron_Golem");
			entities.put(EntityType.MUSHROOM_COW, ".Passive.Mooshroom");
			entities.put(EntityType.OCELOT, ".Passive.Ocelot");
			entities.put(EntityType.PIG, ".Passive.Pig");
			entities.put(EntityType.SHEEP, ".Passive.Sheep");
			entities.put(EntityType.SNOWMAN, ".Passive.Snow_Golem");
			entities.put(EntityType.SQUID, ".Passive.Squid");
			entities.put(EntityType.VILLAGER, ".Passive.Villager");
			entities.put(EntityType.WOLF, ".Passive.Wolf");

			entities.put(EntityType.ARROW, ".Other.Arrow");
			entities.put(EntityType.BOAT, ".Other.Boat");
			entities.put(EntityType.EGG, ".Other.Egg");
			entities.put(EntityType.ENDER_PEARL, ".Other.Ender_Pearl");
			entities.put(EntityType.ENDER_SIGNAL, ".Other.Ender_Signal");
			entities.put(EntityType.EXPERIENCE_ORB, ".Other.Experience_Orb");
			entities.put(EntityType.FIREBALL, ".Other.Fireball");
			entities.put(EntityType.MINECART, ".Other.Minecart");
			entities.put(EntityType.PRIMED_TNT, ".Other.Primed_TNT");
			entities.put(EntityType.PAINTING, ".Other.Painting");
			entities.put(EntityType.SNOWBALL, ".Other.Snowball");
			// SMALL_FIREBALL shares the Fireball key, so one toggle controls both types.
			entities.put(EntityType.SMALL_FIREBALL, ".Other.Fireball");
		}

		// The thresholds are cumulative: a server that parses to 160 runs all three adders in this
		// order.
		if(Craftversionint >= 142)
		{
			V142();
		}
		if(Craftversionint >= 146)
		{
			V146();
		}
		if(Craftversionint >= 160)
		{
			V160();
		}

		Count = 0;
		// Time is the removal period in seconds, and the countdown starts full.
		Time = getConfig().getInt("Time");
		secondsRemaining = Time;

		// Read before config.yml is checked, so it reflects whatever getConfig() has loaded at
		// this point.
		Version = getConfig().getString("Version");
		// Writes the bundled default file when none exists yet.
		if(!new File(this.getDataFolder(), "config.yml").exists())
		{
			saveDefaultConfig();
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
		// Any Version other than ThisVersion deletes config.yml and writes the default in its
		// place, which drops every world section; the deferred reload() recreates them with
		// defaults.
		if(!Version.equals(ThisVersion))
		{
			File file = new File(this.getDataFolder(), "config.yml");
			file.delete();
			saveDefaultConfig();
			reloadConfig();
			saveConfig();
			log.info("[PWEntityRemover] Config updated due to wrong version number.");
		}
		saveConfig();
		Enabled = getConfig().getBoolean("Enabled");
		// This overrides the value just read, so the enable message is always logged; starttask()
		// honours the saved flag later.
		Enabled = true;
		if(Enabled != false)
		{
			log.info("[PerWorldEntityRemover] V" + Version + " Has been enabled!");
		}
		// Runs reload() once, one tick after enabling, then cancels itself using the id stored in
		// Taskdelay.
		Taskdelay = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				reload();
				Bukkit.getScheduler().cancelTask(Taskdelay);
			}
		}, 1L, 100L);
	}

	/**
	 * Adds the types for 142 and up to the lists and the map. Any Exception thrown partway is
	 * swallowed, and entries added before it stay in place.
	 */
	public void V142()
	{
		try{
			passive.add("Bat");
			mobs.add("Witch");
			mobs.add("Wither");

			other.add("Item_Frame");
			other.add("Wither_Skull");

			entities.put(EntityType.BAT, ".Passive.Bat");
			entities.put(EntityType.WITCH, ".Mobs.Witch");
			entities.put(EntityType.WITHER, ".Mobs.Wither");

			entities.put(EntityType.ITEM_FRAME, ".Other.Item_Frame");
			entities.put(EntityType.WITHER_SKULL, ".Other.Wither_Skull");
		} catch(Exception e)
		{
		}
	}

	/**
	 * Same pattern as V142, for 146 and up: adds Firework under Other.
	 */
	public void V146()
	{
		try{
			other.add("Firework");

			entities.put(EntityType.FIREWORK, ".Other.Firework");
		} catch(Exception e)
		{

		}
	}

	/**
	 * Same pattern for 160 and up: adds Horse under Passive.
	 */
	public void V160()
	{
		try{

			passive.add("Horse");

			entities.put(EntityType.HORSE, ".Passive.Horse");
		} catch(Exception e)
		{

		}
	}

	/**
	 * Schedules remove() every 20 ticks (one second) starting at once, when Enabled is true. The
	 * task that Task held is cancelled first, so only one runs.
	 */
	public void starttask()
	{
		// The flag is re-read from config on each call, so /pwer on and reload() follow the saved
		// value.
		Enabled = getConfig().getBoolean("Enabled");
		// Without this cancel, each call would add another task and secondsRemaining would fall
		// more than once a second.
		Bukkit.getScheduler().cancelTask(Task);
		if(Enabled != false)
		{
			// With a delay of 0 and a period of 20 ticks, the first remove() runs at once, so the
			// first decrement is immediate.
			Task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
			{
				public void run()
				{
					remove();
				}
			}, 0L, 20L);
		} else
		{
			log.info("[PerWorldEntityRemover] Has not been enabled in config!");
			log.info("[PerWorldEntityRemover] Do =-/pwer on-= in game to toggle on.");
		}
	}

	public void onDisable()
	{
		log.info("[PWEntityRemover] V" + Version + " Has been disabled!");
	}

	/**
	 * Called once per second. Warnings go only to players in enabled worlds whose warning is on.
	 */
	public void remove()
	{
		// Set when at least one world has removal enabled.
		int any = 0;
		// The decrement comes before the checks. With Time 300 and a warning time of 30, the
		// warning fires on the 270th call and removal on the 300th.
		secondsRemaining--;
		for(World world : Bukkit.getServer().getWorlds())
		{
			String worldreal = world.getName();
			// Read on every call, so a world toggled on or off takes effect within a second.
			boolean enabledboolean = getConfig().getBoolean("Worlds." + worldreal + ".Enabled");
			if(enabledboolean)
			{
				Warning = getConfig().getBoolean("Worlds." + worldreal + ".Warning.Enabled");
				if(Warning)
				{
					String WarningTime = getConfig().getString("Worlds." + worldreal + ".Warning.Time");
					// Compared as text, so the warning fires only on the one second whose number
					// matches. A warning time at or above Time never fires, because the first
					// value seen is Time minus one.
					if(String.valueOf(secondsRemaining).equals(WarningTime))
					{
						for(Player p : world.getPlayers())
						{
							// Codes written with & become colour codes, then %time% is replaced
							// with the configured warning time.
							p.sendMessage(ChatColor.DARK_BLUE + "[PWER] "
									+ ChatColor.translateAlternateColorCodes('&',
											getConfig().getString("Worlds." + worldreal + ".Warning.Message"))
											.replaceAll("(?i)&([a-f0-9k-or])", "§$1").replaceAll("%time%", WarningTime));
						}
					}
				}
			}
		}

		// A Time of zero or less makes the countdown go below zero without ever equalling it, so
		// no timed removal happens.
		if(secondsRemaining == 0)
		{
			for(World world : Bukkit.getServer().getWorlds())
			{
				String worldreal = world.getName();
				// The reset sits inside the world loop, so it runs whether or not the world is
				// enabled.
				secondsRemaining = Time;
				boolean enabledboolean = getConfig().getBoolean("Worlds." + worldreal + ".Enabled");
				if(enabledboolean)
				{
					any = 1;
				}

			}
			if(any == 1)
			{
				log.info("[PWER] Starting to remove");
				// actuallyremove also resets the countdown and performs the per-world removal,
				// broadcast and log.
				actuallyremove();
				any = 0;
			}

			return;
		}

	}

	/**
	 * Removes, in each enabled world, every entity whose type key is true, plus dropped items when
	 * Drops is true, then broadcasts and logs that world's count. /pwer remove also calls it
	 * directly.
	 */
	public void actuallyremove()
	{
		for(World world : Bukkit.getServer().getWorlds())
		{
			String worldreal = world.getName();
			// Restarts the countdown, so a manual /pwer remove also pushes the next timed run a
			// full Time away.
			secondsRemaining = Time;
			boolean enabledboolean = getConfig().getBoolean("Worlds." + worldreal + ".Enabled");
			if(enabledboolean)
			{
				for(Entity entity : world.getEntities())
				{
					// For each entity, the entries are scanned in order. A type whose world key is
					// true is removed and counted. A dropped item is removed on the first entry
					// where the world's Drops key is true, and the scan for that entity stops.
					for(Map.Entry<EntityType, String> ent : entities.entrySet())
					{
						// Map keys are unique, so a non-item entity matches at most one entry; the
						// loop still runs through the remaining entries without another match.
						if(entity.getType() == ent.getKey()
								&& getConfig().getBoolean("Worlds." + worldreal + ent.getValue()))
						{
							entity.remove();
							Count++;
							continue;
						}
						// No map entry has DROPPED_ITEM as its key, so dropped items can reach
						// only this branch.
						if(entity.getType() == EntityType.DROPPED_ITEM
								&& getConfig().getBoolean("Worlds." + worldreal + ".Drops"))
						{
							entity.remove();
							Count++;
							break;
						}
					}
				}
				// The broadcast is sent even when Count is 0; %amount% takes this world's count.
				if(getConfig().getBoolean("Worlds." + worldreal + ".Broadcast.Enabled"))
				{
					for(Player p : world.getPlayers())
					{
						p.sendMessage(ChatColor.DARK_BLUE + "[PWER] "
								+ ChatColor.translateAlternateColorCodes('&',
										getConfig().getString("Worlds." + worldreal + ".Broadcast.Message"))
										.replaceAll("(?i)&([a-f0-9k-or])", "§$1").replaceAll("%amount%", String.valueOf(Count)));
					}
				}
				log.info(Count + " Entities removed in " + worldreal);
				// Zeroing here keeps each world's count separate in the next broadcast and log.
				Count = 0;
			}
		}
	}

	/**
	 * Makes sure every loaded world has a config section, then re-reads Time, resets the countdown
	 * and restarts the removal task.
	 */
	public void reload()
	{
		for(World world : Bukkit.getServer().getWorlds())
		{
			// Reloading from disk on each pass discards unsaved in-memory edits. The save at the
			// end of each pass is what keeps the section created for the previous world.
			reloadConfig();
			String worldreal = world.getName();

			if(!getConfig().isSet("Worlds"))
			{
				getConfig().set("Worlds", null);
			}
			// Only worlds with no section get defaults. An existing section is left as it is, so
			// it gets no keys for types added later by V142, V146 or V160.
			if(!getConfig().isSet("Worlds." + worldreal))
			{
				log.info("[PWER] Found world " + worldreal + ", creating config.");
				getConfig().set("Worlds." + worldreal, null);
				// New worlds start disabled; nothing is removed there until /pwer toggle <world>.
				getConfig().set("Worlds." + worldreal + ".Enabled", false);
				getConfig().set("Worlds." + worldreal + ".Broadcast", null);
				getConfig().set("Worlds." + worldreal + ".Broadcast.Enabled", true);
				getConfig().set("Worlds." + worldreal + ".Broadcast.Message", "&b%amount% Entites removed in world: "
						+ worldreal);
				getConfig().set("Worlds." + worldreal + ".Warning", null);
				getConfig().set("Worlds." + worldreal + ".Warning.Enabled", true);
				// The default warning comes 30 seconds before removal, with Broadcast and Warning
				// both on.
				getConfig().set("Worlds." + worldreal + ".Warning.Time", 30);
				getConfig().set("Worlds." + worldreal + ".Warning.Message",
						"&bEntites will be removed in %time% seconds.");
				getConfig().set("Worlds." + worldreal + ".Drops", true);

				getConfig().set("Worlds." + worldreal + ".Mobs", null);
				// Keys use the list spellings, which match the last segment of the entities paths,
				// so Mobs.Zombie_Pigman is the key read for PIG_ZOMBIE.
				for(String m : mobs)
				{
					getConfig().set("Worlds." + worldreal + ".Mobs." + m, true);
				}

				getConfig().set("Worlds." + worldreal + ".Passive", null);
				for(String m : passive)
				{
					getConfig().set("Worlds." + worldreal + ".Passive." + m, true);
				}

				getConfig().set("Worlds." + worldreal + ".Other", null);
				// Other entries default to false and are kept unless toggled on, while mobs,
				// passive types and drops default to removal.
				for(String m : other)
				{
					getConfig().set("Worlds." + worldreal + ".Other." + m, false);
				}

				log.info("[PWER] Config created for world " + worldreal + ".");
			}
			saveConfig();
		}
		// Reading Time after the loop picks up a value that /pwer set time saved before calling
		// here.
		Time = getConfig().getInt("Time");
		secondsRemaining = Time;
		reloadConfig();
		// Restarts the task, and starttask() applies the saved Enabled flag.
		starttask();
	}

	/**
	 * Handles /pwer by argument count: none shows help, one runs an action or prints a help page,
	 * two lists names or toggles a world, three sets Time or toggles a key, four sets a world's
	 * message or warning time. Bukkit treats a false return as a usage error.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		// Only the label pwer is handled, ignoring case; any other label returns false.
		if(commandLabel.equalsIgnoreCase("pwer"))
		{
			if(args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-=-PerWorldEntityRemover-=-=-=-=");
				sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-=-=-=-=Commands-=-=-=-=-=-=-=");
				sender.sendMessage(ChatColor.AQUA + "/pwer list (Lists lists)");
				sender.sendMessage(ChatColor.AQUA + "/pwer on (Turns the plugin on)");
				sender.sendMessage(ChatColor.AQUA + "/pwer off (Turns the plugin off)");
				sender.sendMessage(ChatColor.AQUA + "/pwer remove (Removes entities in world)");
				sender.sendMessage(ChatColor.AQUA + "/pwer reload (Reloads [PWER])");
				sender.sendMessage(ChatColor.AQUA + "/pwer set (Set's messages in plugin)");
				sender.sendMessage(ChatColor.AQUA + "/pwer time (Tells time untill next removal)");
				sender.sendMessage(ChatColor.AQUA + "/pwer toggle (Toggles parts of the plugin)");
				sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				return true;
			} else if(args.length == 1)
			{

				// Runs outside the timer, and actuallyremove resets the countdown as a side
				// effect.
				if(args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("rem"))
				{
					if(sender.hasPermission("pwer.remove"))
					{
						actuallyremove();
						sender.sendMessage(ChatColor.DARK_BLUE + "Removed entites in worlds.");
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");
					}
				} else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rel"))
				{
					if(sender.hasPermission("pwer.reload"))
					{
						// reload() restarts the removal task through starttask().
						reload();
						sender.sendMessage(ChatColor.DARK_BLUE + "Reloaded config.");
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");

					}
				} else if(args[0].equalsIgnoreCase("off"))
				{
					if(sender.hasPermission("pwer.off"))
					{
						// The countdown value stays as it is, so /pwer on later resumes from it.
						getConfig().set("Enabled", false);
						saveConfig();

						Bukkit.getScheduler().cancelTask(Task);

						sender.sendMessage(ChatColor.DARK_BLUE + "Stopping [PWER].");
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");
					}
				} else if(args[0].equalsIgnoreCase("on"))
				{
					if(sender.hasPermission("pwer.on"))
					{
						// starttask() re-reads this flag from config, so it must be set before
						// that call.
						getConfig().set("Enabled", true);
						saveConfig();

						starttask();

						sender.sendMessage(ChatColor.DARK_BLUE + "Enabling [PWER]");
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");

					}
				} else if((args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("t"))
						&& sender.hasPermission("pwer.toggle"))
				{
					// The permission is already part of the branch condition, so a sender without
					// it skips this branch and ends at the unknown-command reply.
					if(sender.hasPermission("pwer.toggle"))
					{

						sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-=-=-=-=-=Usage:-=-=-=-=-=-=-=-=");
						sender.sendMessage(ChatColor.AQUA + "/pwer toggle <world>");
						sender.sendMessage(ChatColor.YELLOW + "Do '/pwer list world' for worlds");
						sender.sendMessage(ChatColor.AQUA + "/pwer toggle world <args>");
						sender.sendMessage(ChatColor.YELLOW + "Do '/pwer list args' for args");
						sender.sendMessage(ChatColor.AQUA + "/pwer toggle world <mob>");
						sender.sendMessage(ChatColor.YELLOW + "Do '/pwer list mobs' for mobs");
						sender.sendMessage(ChatColor.AQUA + "/pwer toggle world <passive>");
						sender.sendMessage(ChatColor.YELLOW + "Do '/pwer list passive' for passive");
						sender.sendMessage(ChatColor.AQUA + "/pwer toggle world <other>");
						sender.sendMessage(ChatColor.YELLOW + "Do '/pwer list other' for other");
						sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");
					}
				}

				else if((args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("l"))
						&& sender.hasPermission("pwer.list"))
				{
					// A sender lacking pwer.list, and likewise pwer.set or pwer.time below, falls
					// through to the unknown-command reply rather than a permission message.
					sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Lists Are-=-=-=");
					sender.sendMessage(ChatColor.AQUA + "world");
					sender.sendMessage(ChatColor.AQUA + "args");
					sender.sendMessage(ChatColor.AQUA + "mobs");
					sender.sendMessage(ChatColor.AQUA + "passive");
					sender.sendMessage(ChatColor.AQUA + "other");
					sender.sendMessage(ChatColor.DARK_BLUE + "Do /pwer list <list>");
				} else if((args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("s"))
						&& sender.hasPermission("pwer.set"))
				{
					sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Sets Are-=-=-=");
					sender.sendMessage(ChatColor.AQUA + "/pwer set time");
					sender.sendMessage(ChatColor.YELLOW + "Set the countdown time.");
					sender.sendMessage(ChatColor.AQUA + "/pwer set <world> bdmessage");
					sender.sendMessage(ChatColor.YELLOW + "Set the world broadcast message");
					sender.sendMessage(ChatColor.AQUA + "/pwer set <world> time");
					sender.sendMessage(ChatColor.YELLOW + "Set the world warning time");
					sender.sendMessage(ChatColor.AQUA + "/pwer set <world> message");
					sender.sendMessage(ChatColor.YELLOW + "Set the world warning message");
					sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				} else if(args[0].equalsIgnoreCase("time") && sender.hasPermission("pwer.time"))
				{
					// Shows a negative value once Time is zero or less.
					sender.sendMessage(ChatColor.AQUA + "Time until next removal: " + secondsRemaining + " seconds.");
				}

				else
				{
					sender.sendMessage(ChatColor.DARK_BLUE + "Unkown command.");
				}
			}

			else if(args.length == 2)
			{
				if(args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("l"))
				{
					if(sender.hasPermission("pwer.list"))
					{
						if(args[1].equalsIgnoreCase("world") || args[1].equalsIgnoreCase("w"))
						{
							sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Worlds Are-=-=-=");
							for(World world : Bukkit.getServer().getWorlds())
							{
								String worldreal = world.getName();
								sender.sendMessage(ChatColor.AQUA + worldreal);
							}
							return false;
						} else if(args[1].equalsIgnoreCase("args") || args[1].equalsIgnoreCase("a"))
						{
							sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Args Are-=-=-=");
							for(String m : argslist)
							{
								sender.sendMessage(ChatColor.AQUA + m);
							}
							sender.sendMessage(ChatColor.DARK_BLUE + "Do /pwer toggle <world> <args>");
							return false;
						} else if(args[1].equalsIgnoreCase("mobs"))
						{
							// Unlike the other lists, mobs matches only its full name.
							sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Mobs Are-=-=-=");
							for(String m : mobs)
							{
								sender.sendMessage(ChatColor.AQUA + m);
							}
							sender.sendMessage(ChatColor.DARK_BLUE + "Do /pwer toggle <world> <mob>");
							return false;
						} else if(args[1].equalsIgnoreCase("passive") || args[1].equalsIgnoreCase("p"))
						{
							sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Passives Are-=-=-=");
							for(String m : passive)
							{
								sender.sendMessage(ChatColor.AQUA + m);
							}
							sender.sendMessage(ChatColor.DARK_BLUE + "Do /pwer toggle <world> <passive>");
							return false;
						} else if(args[1].equalsIgnoreCase("other") || args[1].equalsIgnoreCase("o"))
						{
							sender.sendMessage(ChatColor.DARK_BLUE + "=-=-=-Available Other Are-=-=-=");
							for(String m : other)
							{
								sender.sendMessage(ChatColor.AQUA + m);
							}
							// Drops is not in the other list but is toggled by the same command,
							// so it is printed here.
							sender.sendMessage(ChatColor.AQUA + "Drops");
							sender.sendMessage(ChatColor.DARK_BLUE + "Do /pwer toggle <world> <other>");
							return false;
						}

						else
						{
							sender.sendMessage(ChatColor.DARK_BLUE + "Invalid List");
						}
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");
					}
				} else if(args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("t"))
				{
					if(sender.hasPermission("pwer.toggle"))
					{
						for(World world : Bukkit.getServer().getWorlds())
						{
							String worldreal = world.getName();
							// World names match ignoring case; when no world matches, nothing is
							// sent.
							if(args[1].equalsIgnoreCase(worldreal))
							{
								// Flipping Enabled takes effect on the next remove() call, which
								// reads it each second.
								worldEnabled = getConfig().getBoolean("Worlds." + worldreal + ".Enabled");
								if(worldEnabled)
								{
									getConfig().set("Worlds." + worldreal + ".Enabled", false);
									sender.sendMessage(ChatColor.AQUA + worldreal + " toggled off.");
								}

								else if(!worldEnabled)
								{
									getConfig().set("Worlds." + worldreal + ".Enabled", true);
									sender.sendMessage(ChatColor.AQUA + worldreal + " toggled on.");
								}
								saveConfig();
								reloadConfig();
							}
						}
						return false;
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");

					}
				} else
				{
					sender.sendMessage(ChatColor.DARK_BLUE + "Unkown command.");
				}

			}

			else if(args.length == 3)
			{

				if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("s"))
				{
					if(sender.hasPermission("pwer.set"))
					{
						// Any int is accepted, including zero or negative values, which stop timed
						// removals as described in remove().
						if(args[1].equalsIgnoreCase("time") || args[1].equalsIgnoreCase("t"))
						{

							try
							{
								int num = Integer.parseInt(args[2]);

								getConfig().set("Time", num);
								sender.sendMessage(ChatColor.AQUA + "Time set to " + num);

								saveConfig();
								reloadConfig();
								// reload() re-reads Time and resets the countdown, so the new
								// period starts at once.
								reload();
							} catch(NumberFormatException e)
							{
								sender.sendMessage("Time input is not a number.");
								return false;
							}
						} else
						{
							sender.sendMessage(ChatColor.DARK_BLUE + "Unkown command.");
						}
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");
					}
				}

				else if(args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("t"))
				{
					if(sender.hasPermission("pwer.toggle"))
					{
						Check = 0;
						Check1 = 0;
						for(World world : Bukkit.getServer().getWorlds())
						{
							String worldreal = world.getName();

							if(args[1].equalsIgnoreCase(worldreal))
							{

								// The search order is drops, then mobs, passive, the
								// Broadcast/Warning args, then other. The first name that matches,
								// ignoring case, is flipped and the command returns.
								if(args[2].equalsIgnoreCase("drops"))
								{
									if(getConfig().getBoolean("Worlds." + worldreal + ".Drops"))
									{
										getConfig().set("Worlds." + worldreal + ".Drops", false);
										sender.sendMessage(ChatColor.AQUA + "Drops toggled off in world: " + worldreal);
										saveConfig();
										reloadConfig();
										return false;
									}

									else if(!getConfig().getBoolean("Worlds." + worldreal + ".Drops"))
									{
										getConfig().set("Worlds." + worldreal + ".Drops", true);
										sender.sendMessage(ChatColor.AQUA + "Drops toggled on in world: " + worldreal);
										saveConfig();
										reloadConfig();
										return false;
									}

								}
								for(String m : mobs)
								{
									// The key is built from the list's spelling, not the typed
									// one, so typing zombie writes Mobs.Zombie.
									if(args[2].equalsIgnoreCase(m))
									{
										if(getConfig().getBoolean("Worlds." + worldreal + ".Mobs." + m))
										{
											getConfig().set("Worlds." + worldreal + ".Mobs." + m, false);
											sender.sendMessage(ChatColor.AQUA + m + " toggled off in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}

										else if(!getConfig().getBoolean("Worlds." + worldreal + ".Mobs." + m))
										{
											getConfig().set("Worlds." + worldreal + ".Mobs." + m, true);
											sender.sendMessage(ChatColor.AQUA + m + " toggled on in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}
									}
								}
								for(String m : passive)
								{
									if(args[2].equalsIgnoreCase(m))
									{
										if(getConfig().getBoolean("Worlds." + worldreal + ".Passive." + m))
										{
											getConfig().set("Worlds." + worldreal + ".Passive." + m, false);
											sender.sendMessage(ChatColor.AQUA + m + " toggled off in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}

										else if(!getConfig().getBoolean("Worlds." + worldreal + ".Passive." + m))
										{
											getConfig().set("Worlds." + worldreal + ".Passive." + m, true);
											sender.sendMessage(ChatColor.AQUA + m + " toggled on in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}
									}
								}
								for(String m : argslist)
								{
									if(args[2].equalsIgnoreCase(m))
									{
										// Args toggle a nested flag, such as
										// Worlds.<world>.Warning.Enabled.
										if(getConfig().getBoolean("Worlds." + worldreal + "." + m + ".Enabled"))
										{
											getConfig().set("Worlds." + worldreal + "." + m + ".Enabled", false);
											sender.sendMessage(ChatColor.AQUA + m + " toggled off in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}

										else if(!getConfig().getBoolean("Worlds." + worldreal + "." + m + ".Enabled"))
										{
											getConfig().set("Worlds." + worldreal + "." + m + ".Enabled", true);
											sender.sendMessage(ChatColor.AQUA + m + " toggled on in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}
									}
								}
								for(String m : other)
								{
									if(args[2].equalsIgnoreCase(m))
									{
										if(getConfig().getBoolean("Worlds." + worldreal + ".Other." + m))
										{
											getConfig().set("Worlds." + worldreal + ".Other." + m, false);
											sender.sendMessage(ChatColor.AQUA + m + " toggled off in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}

										else if(!getConfig().getBoolean("Worlds." + worldreal + ".Other." + m))
										{
											getConfig().set("Worlds." + worldreal + ".Other." + m, true);
											sender.sendMessage(ChatColor.AQUA + m + " toggled on in world: "
													+ worldreal);
											saveConfig();
											reloadConfig();
											return false;
										}
									}
								}
								// Check1 is zeroed at the top, so this always runs for the first
								// matching world when no name matched, and then returns.
								if(Check1 < 1)
								{
									sender.sendMessage(ChatColor.AQUA + "could not toggle " + args[2]
											+ " in world: " + worldreal);
									Check1 = 1;
									return false;
								}

							}
						}
						// Reached only when no loaded world matched args[1].
						sender.sendMessage(ChatColor.AQUA + "Invalid world");
						Check = 1;
					}
					// A sender without pwer.toggle gets here with no reply.
					return false;
				}
			}

			else if(args.length == 4)
			{
				if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("s"))
				{
					if(sender.hasPermission("pwer.set"))
					{
						Check = 0;
						for(World world : Bukkit.getServer().getWorlds())
						{
							String worldreal = world.getName();
							if(args[1].equalsIgnoreCase(worldreal))
							{
								if(args[2].equalsIgnoreCase("bdmessage"))
								{
									// The value is the single token args[3]; a message with spaces
									// gives more than four arguments and gets the unknown-command
									// reply.
									String message = args[3];
									getConfig().set("Worlds." + worldreal + ".Broadcast.Message", message);
									sender.sendMessage(ChatColor.AQUA + "Broadcast Message in world: " + worldreal
											+ " set to " + message);
									saveConfig();
									reloadConfig();
									// reload() also resets the countdown, so changing a message
									// restarts the removal timer.
									reload();
									return false;
								} else if(args[2].equalsIgnoreCase("time"))
								{
									try
									{
										int num = Integer.parseInt(args[3]);
										getConfig().set("Worlds." + worldreal + ".Warning.Time", num);
										sender.sendMessage(ChatColor.AQUA + "Warning Time set in world: " + worldreal
												+ " set to " + num);
										saveConfig();
										reloadConfig();
										reload();
										return false;

									} catch(NumberFormatException e)
									{
										sender.sendMessage("Time input is not a number.");
										return false;
									}
								} else if(args[2].equalsIgnoreCase("message"))
								{
									String message = args[3];
									getConfig().set("Worlds." + worldreal + ".Warning.Message", message);
									sender.sendMessage(ChatColor.AQUA + "Warning Message in world: " + worldreal
											+ " set to " + message);
									saveConfig();
									reloadConfig();
									reload();
									return false;
								}
								// An unrecognised field name for a valid world returns without any
								// reply.
								return false;
							}
						}
						sender.sendMessage(ChatColor.AQUA + "Invalid world");
						Check = 1;
						return false;
					}

					else
					{
						sender.sendMessage(ChatColor.DARK_BLUE + "You do not have the permissions to use this command.");
						return false;

					}
				} else
				{
					sender.sendMessage(ChatColor.DARK_BLUE + "Unkown command.");

				}
			} else
			{
				// Five or more arguments end here.
				sender.sendMessage(ChatColor.DARK_BLUE + "Unkown command.");
			}
		}
		return false;
	}

}
