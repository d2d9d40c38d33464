/*
 * Each test builds a Server with the worlds "world" and "nether" and loads the plug-in into a
 * fresh temporary plugins folder. It advances the scheduler with ticks and drives the plug-in with
 * console lines through run, which returns only what those lines printed. Messages sent to the
 * shared "Minecraft" logger are gathered in log by a handler that is attached before each test and
 * detached after it. config re-reads config.yml from disk with SnakeYAML, so assertions see what
 * the plug-in saved, not what it holds in memory.
 */
package me.Taldavan.PWEntityRemover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Runs the plug-in on the stand-in server as the start does: plugin.yml, onEnable, ticks, console lines. */
public class MainTest
{
	/**
	 * Each test gets its own empty plugins root, so a config.yml written by one test never reaches
	 * another; configFile expects the data folder PWEntityRemover under it.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	/**
	 * Gathers everything the server prints: console replies, spawn reports and player messages,
	 * which are prefixed with "[PlayerN]".
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final List<String> log = new ArrayList<String>();
	/**
	 * getLogger returns one shared instance per name, so the handler has to be removed in
	 * releaseLog; otherwise it would keep filling the lists of earlier test instances.
	 */
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Handler handler = new Handler()
	{
		public void publish(LogRecord record)
		{
			log.add(record.getMessage());
		}

		public void flush()
		{
		}

		public void close()
		{
		}
	};
	private Server server;

	@Before
	public void captureLog()
	{
		logger.addHandler(handler);
	}

	@After
	public void releaseLog()
	{
		logger.removeHandler(handler);
	}

	/** Starts a server with the worlds world and nether and runs its first tick. */
	private void start() throws Exception
	{
		// Autoflush is on, so each println reaches the byte buffer at once.
		server = new Server(new PrintStream(output, true, "UTF-8"), "world", "nether");
		server.loadPlugin(plugins.getRoot());
		// The worlds are written to the config only on the first tick, as
		// enableWritesConfigAndSeedsEachWorldOneTickLater checks, so most tests begin after that
		// tick.
		ticks(1);
	}

	private void ticks(int count)
	{
		for(int i = 0; i < count; i++)
		{
			server.tick();
		}
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) throws IOException
	{
		// Clearing first means the result holds only what these lines printed.
		output.reset();
		for(String line : lines)
		{
			server.console(line);
		}
		// Decoded with the same UTF-8 as the PrintStream, so the § colour codes survive.
		return output.toString("UTF-8");
	}

	private File configFile()
	{
		return new File(plugins.getRoot(), "PWEntityRemover/config.yml");
	}

	@SuppressWarnings("unchecked")
	private Object config(String path) throws IOException
	{
		Object value;
		try(InputStream in = new FileInputStream(configFile()))
		{
			value = new Yaml().load(in);
		}
		// Walks one key at a time, for example "Worlds.world.Enabled" goes to Worlds, then world,
		// then Enabled. Once a key is missing, every later step stays null.
		for(String key : path.split("\\."))
		{
			value = value == null ? null : ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	/**
	 * world indexes follow constructor order: 0 is "world" and 1 is "nether".
	 */
	private int count(int world, EntityType type)
	{
		int count = 0;
		for(Entity entity : server.getWorlds().get(world).getEntities())
		{
			count += entity.getType() == type ? 1 : 0;
		}
		return count;
	}

	@Test
	public void enableWritesConfigAndSeedsEachWorldOneTickLater() throws Exception
	{
		server = new Server(new PrintStream(output, true, "UTF-8"), "world", "nether");
		server.loadPlugin(plugins.getRoot());
		// onEnable has already run inside loadPlugin, before any tick.
		assertTrue(log.contains("[PerWorldEntityRemover] V1.0 Has been enabled!"));
		assertEquals("1.0", config("Version"));
		assertNull(config("Worlds"));
		ticks(1);
		for(String world : new String[] {"world", "nether"})
		{
			assertEquals(false, config("Worlds." + world + ".Enabled"));
			assertEquals(true, config("Worlds." + world + ".Drops"));
			assertEquals(true, config("Worlds." + world + ".Broadcast.Enabled"));
			assertEquals(30, config("Worlds." + world + ".Warning.Time"));
			assertEquals(true, config("Worlds." + world + ".Mobs.Witch"));
			assertEquals(true, config("Worlds." + world + ".Passive.Horse"));
			assertEquals(true, config("Worlds." + world + ".Passive.Bat"));
			assertEquals(false, config("Worlds." + world + ".Other.Firework"));
		}
		// The countdown loses one second per 20 ticks, so after a single tick it still shows the
		// default of 300.
		assertTrue(run("pwer time").contains("Time until next removal: 300 seconds."));
	}

	@Test
	public void countdownWarnsThenRemovesInEnabledWorlds() throws Exception
	{
		start();
		// Only "world" is switched on. "nether" keeps its default Enabled false, so its zombie
		// survives. Player1 is in world and Player2 is in nether.
		run("pwer toggle world", "spawn world ZOMBIE 2", "spawn world PLAYER", "spawn nether ZOMBIE",
				"spawn nether PLAYER");
		output.reset();
		// 270 seconds leave 300 − 270 = 30, the default Warning.Time, so the warning fires. It
		// reaches only the player in the enabled world.
		ticks(20 * 270);
		String warned = output.toString("UTF-8");
		assertTrue(warned.contains("[Player1] \u00a71[PWER] \u00a7bEntites will be removed in 30 seconds."));
		assertFalse(warned.contains("[Player2]"));
		assertEquals(2, count(0, EntityType.ZOMBIE));
		output.reset();
		// 30 more seconds reach zero. Both zombies in world go, the player stays, and the
		// countdown starts again at 300.
		ticks(20 * 30);
		assertTrue(output.toString("UTF-8").contains("[Player1] \u00a71[PWER] \u00a7b2 Entites removed in world: world"));
		assertEquals(0, count(0, EntityType.ZOMBIE));
		assertEquals(1, count(1, EntityType.ZOMBIE));
		assertEquals(1, count(0, EntityType.PLAYER));
		assertTrue(run("pwer time").contains(" 300 seconds."));
	}

	@Test
	public void helpListsTheCommands() throws Exception
	{
		start();
		String help = run("pwer");
		assertTrue(help.contains("/pwer remove (Removes entities in world)"));
		assertTrue(help.contains("/pwer toggle (Toggles parts of the plugin)"));
	}

	@Test
	public void removeClearsEnabledWorldsNow() throws Exception
	{
		start();
		run("pwer toggle world", "spawn world CREEPER 2", "spawn nether CREEPER");
		assertTrue(run("pwer remove").contains("Removed entites in worlds."));
		assertEquals(0, count(0, EntityType.CREEPER));
		assertEquals(1, count(1, EntityType.CREEPER));
		// Besides the reply, remove logs how many entities it removed in each world.
		assertTrue(log.contains("2 Entities removed in world"));
	}

	@Test
	public void reloadRereadsConfigSeedsWorldsAndRestartsCountdown() throws Exception
	{
		start();
		// The new file has no Worlds section and has Time 50. Reload has to add the world sections
		// back and restart the countdown at 50, so 20 ticks later it shows 49.
		Files.write(configFile().toPath(), "Version: '1.0'\nEnabled: true\nTime: 50\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(run("pwer reload").contains("Reloaded config."));
		assertEquals(false, config("Worlds.nether.Enabled"));
		ticks(20);
		assertTrue(run("pwer time").contains(" 49 seconds."));
	}

	@Test
	public void offStopsAndOnStartsTheCountdown() throws Exception
	{
		start();
		assertTrue(run("pwer off").contains("Stopping [PWER]."));
		assertEquals(false, config("Enabled"));
		// While off, 40 ticks (2 seconds) leave the time at 300. After on, the same 40 ticks give
		// 298.
		ticks(40);
		assertTrue(run("pwer time").contains(" 300 seconds."));
		assertTrue(run("pwer on").contains("Enabling [PWER]"));
		assertEquals(true, config("Enabled"));
		ticks(40);
		assertTrue(run("pwer time").contains(" 298 seconds."));
	}

	@Test
	public void toggleSwitchesWorldsAndNames() throws Exception
	{
		start();
		assertTrue(run("pwer toggle").contains("/pwer toggle <world>"));
		// The world name matches regardless of case.
		assertTrue(run("pwer toggle WORLD").contains("world toggled on."));
		assertEquals(true, config("Worlds.world.Enabled"));
		// Each row holds the argument, its config path under the world, and the value expected
		// after one toggle. The nether section must keep the opposite value, its default, because
		// toggles apply to one world only.
		String[][] cases = {{"drops", "Drops", "false"}, {"zombie", "Mobs.Zombie", "false"},
				{"cow", "Passive.Cow", "false"}, {"arrow", "Other.Arrow", "true"},
				{"broadcast", "Broadcast.Enabled", "false"}, {"warning", "Warning.Enabled", "false"}};
		for(String[] toggle : cases)
		{
			assertTrue(run("pwer toggle world " + toggle[0]).contains("toggled " + ("true".equals(toggle[2]) ? "on" : "off")
					+ " in world: world"));
			assertEquals(Boolean.valueOf(toggle[2]), config("Worlds.world." + toggle[1]));
			assertEquals(!Boolean.valueOf(toggle[2]), config("Worlds.nether." + toggle[1]));
		}
		assertTrue(run("pwer toggle world nothing").contains("could not toggle nothing in world: world"));
		assertTrue(run("pwer toggle nowhere zombie").contains("Invalid world"));
	}

	@Test
	public void listShowsEachList() throws Exception
	{
		start();
		assertTrue(run("pwer list").contains("Do /pwer list <list>"));
		assertTrue(run("pwer list world").contains("\u00a7bnether"));
		assertTrue(run("pwer list args").contains("\u00a7bWarning"));
		assertTrue(run("pwer list mobs").contains("\u00a7bWitch"));
		assertTrue(run("pwer list passive").contains("\u00a7bHorse"));
		assertTrue(run("pwer list other").contains("\u00a7bFirework"));
		assertTrue(run("pwer list nothing").contains("Invalid List"));
	}

	@Test
	public void setChangesTimesAndMessages() throws Exception
	{
		start();
		// With no arguments, set prints its usage.
		assertTrue(run("pwer set").contains("/pwer set <world> bdmessage"));
		assertTrue(run("pwer set time 60").contains("Time set to 60"));
		assertEquals(60, config("Time"));
		// Setting the time also resets the running countdown to it at once.
		assertTrue(run("pwer time").contains(" 60 seconds."));
		run("pwer set world bdmessage &aGone", "pwer set world time 10", "pwer set world message Soon");
		assertEquals("&aGone", config("Worlds.world.Broadcast.Message"));
		assertEquals(10, config("Worlds.world.Warning.Time"));
		assertEquals("Soon", config("Worlds.world.Warning.Message"));
		assertTrue(run("pwer set time soon").contains("Time input is not a number."));
		assertTrue(run("pwer set world time soon").contains("Time input is not a number."));
		assertTrue(run("pwer set nowhere time 5").contains("Invalid world"));
	}

	@Test
	public void timeTellsSecondsUntilRemoval() throws Exception
	{
		start();
		ticks(100);
		assertTrue(run("pwer time").contains("Time until next removal: 295 seconds."));
	}

	@Test
	public void stopDisables() throws Exception
	{
		start();
		// stop runs onDisable and makes console return false.
		assertFalse(server.console("stop"));
		assertTrue(log.contains("[PWEntityRemover] V1.0 Has been disabled!"));
	}

	@Test
	public void ocelotsSnowGolemsAndDropsAreRemovedAsTheirKeysSay() throws Exception
	{
		start();
		// SNOWMAN is the snow golem type, matched by the Snow_Golem key, and DROPPED_ITEM falls
		// under Drops. By default all three are removed. After the three keys are toggled off, one
		// of each survives the second remove.
		EntityType[] types = {EntityType.OCELOT, EntityType.SNOWMAN, EntityType.DROPPED_ITEM};
		run("pwer toggle world", "spawn world OCELOT", "spawn world SNOWMAN", "spawn world DROPPED_ITEM", "pwer remove");
		for(EntityType type : types)
		{
			assertEquals(type.name(), 0, count(0, type));
		}
		run("pwer toggle world ocelot", "pwer toggle world snow_golem", "pwer toggle world drops");
		assertEquals(false, config("Worlds.world.Passive.Ocelot"));
		assertEquals(false, config("Worlds.world.Passive.Snow_Golem"));
		run("spawn world OCELOT", "spawn world SNOWMAN", "spawn world DROPPED_ITEM", "pwer remove");
		for(EntityType type : types)
		{
			assertEquals(type.name(), 1, count(0, type));
		}
	}

	@Test
	public void listOtherNamesDropsOnce() throws Exception
	{
		start();
		// The limit of -1 keeps trailing empty pieces, so pieces minus one counts the matches
		// exactly: "x§bDrops" splits into 2 pieces, giving 1.
		assertEquals(1, run("pwer list other").split("\u00a7bDrops", -1).length - 1);
	}

	@Test
	public void countdownStaysOffAcrossRestartUntilOn() throws Exception
	{
		start();
		// off saves Enabled false. The second start reuses the same folder and reads that value.
		// log is cleared, so the "not enabled" message must come from the second start.
		run("pwer off", "stop");
		log.clear();
		start();
		ticks(40);
		assertTrue(log.contains("[PerWorldEntityRemover] Has not been enabled in config!"));
		assertTrue(run("pwer time").contains(" 300 seconds."));
		run("pwer on");
		ticks(40);
		assertTrue(run("pwer time").contains(" 298 seconds."));
	}

	@Test
	public void onlyOneCountdownRunsAndOffStopsIt() throws Exception
	{
		start();
		// A second on must not add a second task. With two tasks, 20 ticks would take off 2
		// seconds and show 298.
		run("pwer on", "pwer on");
		ticks(20);
		assertTrue(run("pwer time").contains(" 299 seconds."));
		run("pwer set time 10");
		ticks(20);
		assertTrue(run("pwer time").contains(" 9 seconds."));
		// Reload restarts the countdown from Time 10, so 20 ticks show 9 again. Any extra task
		// left running would show 8.
		run("pwer reload");
		ticks(20);
		assertTrue(run("pwer time").contains(" 9 seconds."));
		run("pwer off");
		ticks(40);
		assertTrue(run("pwer time").contains(" 9 seconds."));
	}

	@Test
	public void outdatedConfigIsReplacedByTheDefault() throws Exception
	{
		// Files.write does not create parent folders, so the folder is made first.
		configFile().getParentFile().mkdirs();
		// Version '0.9' is not '1.0', so on enable the whole file is replaced by the defaults, and
		// Time 77 becomes 300.
		Files.write(configFile().toPath(), "Version: '0.9'\nEnabled: true\nTime: 77\n".getBytes(StandardCharsets.UTF_8));
		start();
		assertTrue(log.contains("[PWEntityRemover] Config updated due to wrong version number."));
		assertEquals("1.0", config("Version"));
		assertEquals(300, config("Time"));
	}
}
