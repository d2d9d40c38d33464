// Stand-in for the Bukkit scheduler: repeating tasks driven by the stand-in Server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private static final class Task
	{
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period)
		{
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private long currentTick;
	private int lastId;

	/** Runs task after delay ticks (at the next tick at the soonest), then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period)
	{
		// plugin is ignored here; Bukkit rejects a null or disabled plug-in.
		tasks.put(++lastId, new Task(task, currentTick + Math.max(delay, 1L), Math.max(period, 1L)));
		return lastId;
	}

	public void cancelTask(int taskId)
	{
		tasks.remove(taskId);
	}

	/** Advances one tick and runs the tasks that are due, in the order they were scheduled. */
	public void tick()
	{
		currentTick++;
		for(Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet()))
		{
			Task task = entry.getValue();
			if(task.next <= currentTick && tasks.get(entry.getKey()) == task)
			{
				task.next += task.period;
				task.runnable.run();
			}
		}
	}
}
