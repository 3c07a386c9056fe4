// Stand-in for Bukkit's scheduler: sync tasks run on the server's clock, async ones in real time.
package org.bukkit.scheduler;

import java.util.*;
import java.util.concurrent.*;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	// Sync tasks by the tick they fall due
	private final TreeMap<Long, List<Runnable>> due = new TreeMap<>();
	private long tick;

	private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor();

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		due.computeIfAbsent(tick + delay, key -> new ArrayList<>()).add(task);
	}

	public void scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// 20 ticks a second
		async.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}

	// Advance the clock, running the sync tasks that fall due on the way
	public void advance(long ticks) {
		// Ticks pass only here; a server's clock runs by itself.
		long end = tick + ticks;
		while (!due.isEmpty() && due.firstKey() <= end) {
			Map.Entry<Long, List<Runnable>> next = due.pollFirstEntry();
			tick = next.getKey();
			next.getValue().forEach(Runnable::run);
		}
		tick = end;
	}
}
