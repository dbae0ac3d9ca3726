/*
 * Runs at most one repeating background task on a dedicated single-thread scheduler. It also keeps
 * timestamps of the latest CTS assert and deassert, so callers can ask whether CTS was asserted
 * within the last 500 milliseconds.
 */
package nl.gallafen.serial;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import nl.gallafen.common.concurrent.NamedThreadFactory;

public final class CtsTimer
{
	private final ScheduledExecutorService executor;
	/**
	 * Holds the future of the task currently scheduled, or null; it is swapped atomically, so each
	 * replaced task is cancelled exactly once.
	 */
	private final AtomicReference currentTask;
	private final int delayMillis;
	private volatile long lastAssertTime;
	private volatile long lastDeassertTime;

	private static Logger logger = Logger.getLogger(CtsTimer.class.getName());

	public CtsTimer(int delayInMillis) {
		this.delayMillis = delayInMillis;
		this.executor = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create("CTS timer"));
		this.currentTask = new AtomicReference();
	}

	// Returns true when the CTS was asserted during the last 500 milliseconds,
	// false otherwise
	public boolean isRecentlyAsserted() {
		long now = System.currentTimeMillis();
		// Before any signal or after reset, lastAssertTime is 0, so the difference is huge and the
		// answer is false. Example: asserted at 1000 and asked at 1400 gives 400 < 500, true;
		// asked at 1500 it gives false.
		return (now - lastAssertTime) < 500;
	}

	private boolean replaceTask(ScheduledFuture task) {
		ScheduledFuture old = (ScheduledFuture)currentTask.getAndSet(task);
		if (old != null) {
			// Passing true interrupts the task if it is running at that moment.
			old.cancel(true);
			return true;
		}

		return false;
	}

	//Schedules a task that repeats every delay given by the
	//constructor, first execution is one millisecond after invocation of this
	//method
	public void scheduleRepeating(Runnable runnable) {
		// With a fixed delay, the gap runs from the end of one run to the start of the next, so a
		// slow run pushes later runs back.
		replaceTask((ScheduledFuture)executor.scheduleWithFixedDelay(runnable,
							 1, delayMillis,
							 TimeUnit.MILLISECONDS));
	}

	public void cancelTask() {
		replaceTask(null);
	}

	public void shutdown() {
		replaceTask(null);
		if (!executor.isShutdown()) {
			// Once shut down, the executor rejects any later scheduleRepeating call.
			executor.shutdown();
		}
	}

	public void reset() {
		if (replaceTask(null)) {
			logger.finer("Shut down CTS timer");
			if (!executor.isShutdown()) {
				executor.shutdown();
			}
		}
		lastDeassertTime = 0;
		lastAssertTime = 0;
	}

	public void recordSignal(boolean asserted) {
		long now = System.currentTimeMillis();
		if (asserted) {
			lastAssertTime = now;
		}
		else {
			lastDeassertTime = now;
		}
	}
}
