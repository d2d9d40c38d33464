// Stand-in for the Bukkit server, which no registry serves. It does the host's part and no more:
// makes the worlds, loads the plug-in that plugin.yml names in a class loader of its own, runs the
// scheduler at 20 ticks a second and hands console lines to the plug-in between ticks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	/** Loads the plug-in's own classes itself, so that each server starts them anew; the API from the server's. */
	private static final class PluginClassLoader extends URLClassLoader
	{
		PluginClassLoader(URL root)
		{
			super(new URL[] {root}, Server.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
		{
			synchronized(getClassLoadingLock(name))
			{
				Class<?> loaded = findLoadedClass(name);
				if(loaded == null && !name.startsWith("org.bukkit.") && !name.startsWith("java."))
				{
					try
					{
						loaded = findClass(name);
					} catch(ClassNotFoundException e)
					{
						// not the plug-in's: the server's class loader has it
					}
				}
				return loaded != null ? loaded : super.loadClass(name, resolve);
			}
		}
	}

	private final List<World> worlds = new ArrayList<World>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PrintStream out;
	private final CommandSender console;
	private JavaPlugin plugin;
	private Map<String, Object> commands;
	private int players;

	/** A server printing to out, with the worlds named, or world, world_nether and world_the_end. */
	public Server(final PrintStream out, String... worldNames)
	{
		this.out = out;
		for(String name : worldNames.length > 0 ? worldNames : new String[] {"world", "world_nether", "world_the_end"})
		{
			worlds.add(new World(name));
		}
		console = new CommandSender()
		{
			public void sendMessage(String message)
			{
				out.println(message);
			}

			public boolean hasPermission(String name)
			{
				return true;
			}
		};
	}

	public String getVersion()
	{
		// Fixed here; Bukkit returns the running build's version.
		return "git-Bukkit-1.6.4-R2.0 (MC: 1.6.4)";
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public List<World> getWorlds()
	{
		return worlds;
	}

	/** Loads the plug-in that plugin.yml names, with pluginsFolder/<name> as its data folder, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File pluginsFolder) throws Exception
	{
		URL description = Server.class.getClassLoader().getResource("plugin.yml");
		Map<String, Object> yml;
		try(InputStream in = description.openStream())
		{
			yml = new Yaml().load(in);
		}
		commands = (Map<String, Object>) yml.get("commands");
		ClassLoader loader = new PluginClassLoader(new URL(description, "."));
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) yml.get("name")));
		Bukkit.setServer(this);
		plugin.onEnable();
		return plugin;
	}

	public void tick()
	{
		scheduler.tick();
	}

	/** Runs one console line; false once the line has stopped the server. */
	public boolean console(String line)
	{
		String[] words = line.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if(words[0].equals("stop"))
		{
			plugin.onDisable();
			return false;
		} else if(words[0].equals("spawn") && args.length >= 2)
		{
			spawn(args);
		} else if(commands != null && commands.containsKey(words[0]))
		{
			// The label must match exactly and the result is ignored; Bukkit lowercases the label
			// and sends the command's usage when onCommand gives false.
			plugin.onCommand(console, new Command(), words[0], args);
		} else if(!words[0].isEmpty())
		{
			out.println("Unknown command. Console lines: " + commands.keySet()
					+ " commands, spawn <world> <ENTITY_TYPE> [count], stop");
		}
		return true;
	}

	private void spawn(String[] args)
	{
		for(World world : worlds)
		{
			if(world.getName().equals(args[0]))
			{
				try
				{
					EntityType type = EntityType.valueOf(args[1].toUpperCase());
					int count = args.length > 2 ? Integer.parseInt(args[2]) : 1;
					for(int i = 0; i < count; i++)
					{
						if(type == EntityType.PLAYER)
						{
							new Player(world, "Player" + ++players, out);
						} else
						{
							new Entity(world, type);
						}
					}
					out.println("Spawned " + count + " " + type + " in " + world.getName());
				} catch(IllegalArgumentException e)
				{
					out.println("Unknown entity type or count: " + Arrays.toString(args));
				}
				return;
			}
		}
		out.println("Unknown world: " + args[0]);
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server(System.out, args);
		server.loadPlugin(new File("plugins"));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable()
		{
			public void run()
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try
				{
					for(String line; (line = in.readLine()) != null;)
					{
						lines.add(line);
					}
				} catch(IOException e)
				{
					// the end of input stops the server, as below
				}
				lines.add("stop");
			}
		});
		reader.setDaemon(true);
		reader.start();
		while(true)
		{
			for(String line; (line = lines.poll()) != null;)
			{
				if(!server.console(line))
				{
					return;
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
