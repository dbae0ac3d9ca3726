/*
 * Adapts a ScheduledThreadPoolExecutor to the Scheduler interface, with every delay in
 * milliseconds. The createScheduler factories build the pool from named threads at a given
 * priority, defaulting to one thread and default priority. Each TaskHandle method schedules
 * through its ScheduledFuture counterpart and wraps the future, so that callers can only cancel it
 * and query its state.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.util.priority.PoolFactory;
import nl.gallafen.util.priority.Priority;
import nl.gallafen.util.priority.ThreadFactories;

public final class ThreadPoolScheduler2 implements Scheduler {
	private static final TimeUnit TIME_UNIT = TimeUnit.MILLISECONDS;
	private final ScheduledThreadPoolExecutor executor;

	public static Scheduler createScheduler(String namePrefix) {
		return createScheduler(namePrefix, Priority.DEFAULT);
	}

	public static Scheduler createScheduler(String namePrefix, Priority priority) {
		return createScheduler(namePrefix, 1, priority);

	}

	public static Scheduler createScheduler(String namePrefix, int poolSize, Priority priority) {
		ThreadFactories factory = ThreadFactories.create(namePrefix, poolSize, priority);
		ScheduledThreadPoolExecutor poolExecutor = new ScheduledThreadPoolExecutor(poolSize, factory);
		return new ThreadPoolScheduler2(poolExecutor);
	}

	/**
	 * Unlike the other factories, this one returns a ThreadPoolScheduler rather than this class,
	 * and it takes both a pool size and a thread count.
	 */
	public static Scheduler createPool(String namePrefix, int poolSize, int poolThreads, Priority priority) {
		return new ThreadPoolScheduler(namePrefix, poolSize, poolThreads, priority);
	}

	private ThreadPoolScheduler2(ScheduledThreadPoolExecutor executor) {
		this.executor = executor;
		// Cancelled tasks leave the work queue at once instead of waiting there until their delay
		// runs out, so many cancelled schedules do not pile up.
		this.executor.setRemoveOnCancelPolicy(true);
		// Delayed tasks still waiting at shutdown are dropped rather than run, so shutting down
		// does not wait on pending schedules.
		this.executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
	}

	@Override
	public ScheduledFuture scheduleOnce(Runnable command, long delay) {
		return executor.schedule(command, delay, TIME_UNIT);
	}

	@Override
	public ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period) {
		return executor.scheduleAtFixedRate(command, initialDelay, period, TIME_UNIT);
	}

	@Override
	public ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay) {
		return executor.scheduleWithFixedDelay(command, initialDelay, delay, TIME_UNIT);
	}

	@Override
	public TaskHandle schedule(Runnable command, long delay) {
		return handle(scheduleOnce(command, delay));
	}

	@Override
	public TaskHandle scheduleAtRate(Runnable command, long initialDelay, long period) {
		return handle(scheduleAtFixedRate(command, initialDelay, period));
	}

	@Override
	public TaskHandle scheduleWithDelay(Runnable command, long initialDelay, long delay) {
		return handle(scheduleWithFixedDelay(command, initialDelay, delay));
	}

	@Override
	public Future submit(Runnable command) {
		return executor.submit(command);
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}

	@Override
	public void shutdown() {
		// Asks PoolFactory to shut the pool down and wait for it, with 5000 as the bound.
		PoolFactory.shutdownAndAwait(executor, 5000);
	}

	/**
	 * @return the cancellation and status of the task, without the future itself.
	 */
	static TaskHandle handle(Future future) {
		return new FutureHandle(future);
	}

	private static final class FutureHandle implements TaskHandle {
		private final Future future;

		FutureHandle(Future future) {
			this.future = future;
		}

		@Override
		public boolean cancel(boolean now) {
			return future.cancel(now);
		}

		@Override
		public boolean isCancelled() {
			return future.isCancelled();
		}

		@Override
		public boolean isDone() {
			return future.isDone();
		}
	}
}
