package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.util.priority.PoolFactory;
import nl.gallafen.util.priority.Priority;
import nl.gallafen.util.priority.ThreadFactories;

/**
 * A scheduler whose tasks to run now go to a pool that grows from poolSize up to poolThreads
 * threads, idle threads above poolSize ending after a minute; delayed and periodic tasks run on
 * poolSize timer threads. A task to run now that finds all poolThreads threads busy waits in the
 * timer threads' queue.
 */
final class ThreadPoolScheduler implements Scheduler {
	private static final TimeUnit TIME_UNIT = TimeUnit.MILLISECONDS;
	private static final long KEEP_ALIVE = 60000;

	private final ScheduledThreadPoolExecutor timer;
	private final ThreadPoolExecutor pool;

	ThreadPoolScheduler(String namePrefix, int poolSize, int poolThreads, Priority priority) {
		timer = new ScheduledThreadPoolExecutor(poolSize, ThreadFactories.create(namePrefix + " timer", poolSize, priority));
		timer.setRemoveOnCancelPolicy(true);
		timer.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		pool = new ThreadPoolExecutor(poolSize, Math.max(poolSize, poolThreads), KEEP_ALIVE, TIME_UNIT,
				new SynchronousQueue<>(), ThreadFactories.create(namePrefix, poolThreads, priority),
				(task, executor) -> timer.execute(task));
	}

	@Override
	public ScheduledFuture scheduleOnce(Runnable command, long delay) {
		return timer.schedule(command, delay, TIME_UNIT);
	}

	@Override
	public ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period) {
		return timer.scheduleAtFixedRate(command, initialDelay, period, TIME_UNIT);
	}

	@Override
	public ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay) {
		return timer.scheduleWithFixedDelay(command, initialDelay, delay, TIME_UNIT);
	}

	@Override
	public TaskHandle schedule(Runnable command, long delay) {
		return ThreadPoolScheduler2.handle(scheduleOnce(command, delay));
	}

	@Override
	public TaskHandle scheduleAtRate(Runnable command, long initialDelay, long period) {
		return ThreadPoolScheduler2.handle(scheduleAtFixedRate(command, initialDelay, period));
	}

	@Override
	public TaskHandle scheduleWithDelay(Runnable command, long initialDelay, long delay) {
		return ThreadPoolScheduler2.handle(scheduleWithFixedDelay(command, initialDelay, delay));
	}

	@Override
	public Future submit(Runnable command) {
		return pool.submit(command);
	}

	@Override
	public void execute(Runnable command) {
		pool.execute(command);
	}

	@Override
	public void shutdown() {
		// Each executor waits up to 5000 ms for its running tasks to end.
		PoolFactory.shutdownAndAwait(pool, 5000);
		PoolFactory.shutdownAndAwait(timer, 5000);
	}
}
