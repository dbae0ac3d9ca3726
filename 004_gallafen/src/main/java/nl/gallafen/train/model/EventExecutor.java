package nl.gallafen.train.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.gallafen.common.concurrent.NamedThreadFactory;

/**
 * Shared executor to dispatch events in the background
 */
public final class EventExecutor {
	/**
	 * The LinkedBlockingQueue has no bound, so the pool never grows past its single core thread
	 * and extra tasks queue up; idle threads above the core end after 20 seconds.
	 */
	private static final ExecutorService executor = new ThreadPoolExecutor(1, 4, 20, TimeUnit.SECONDS, new LinkedBlockingQueue(), NamedThreadFactory.create("EventExecutor"));

	/**
	 * Common method to execute the given runnable which must catch its own faults
	 */
	public static void execute(Runnable r) {
		executor.execute(r);
	}

	/**
	 * Method to execute a runnable only if this is not an empty task (has work)
	 */
	public static void executeIfNotEmpty(ItemTask task) {
		// An empty task is not submitted at all, which saves a thread handoff.
		if(!task.isEmpty()) executor.execute(task);
	}

	public static void shutdown() {
		// After shutdown, any further execute call is rejected by the ThreadPoolExecutor.
		executor.shutdown();
	}
}
