package nl.gallafen.swing;

import java.awt.EventQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import nl.gallafen.util.priority.PoolFactory;
import nl.gallafen.util.priority.Priority;

/**
 * A task that does its work in the background and finishes on the Swing thread.
 * It can be waited upon and cancelled like any other {@link Future}.
 */
public abstract class BackgroundTask implements Future {
	
	/**
	 * create the Callable wrapper that is inside the FutureTask
	 * so we can support Futures
	 */
	private final FutureTask task =
			new BackgroundFutureTask(this, this::doInBackground);
	
	/**
	 * holds the ExecutorService this classes runs upon
	 */
	private final ExecutorService executor;
	
	/**
	 * close the ExecutorService when we complete?
	 */
	private final boolean shutdownWhenDone;
	
	/**
	 * Creates the BackgroundTask that executes in its own Executor
	 * named "SwingWorker".
	 */
	public BackgroundTask() {
		this("SwingWorker");
	}
	
	/**
	 * Creates the BackgroundTask that executes in its own Executor.
	 * Allows to set the Executor name.
	 */
	public BackgroundTask(final String name) {
		this(PoolFactory.createExecutor(name, Priority.LOW), true);
	}
	
	/**
	 * Creates the BackgroundTask that executes in the supplied Executor.
	 */
	public BackgroundTask(final ExecutorService executor) {
		this(executor, false);
	}
	
	/**
	 * Specify how to close/finish the Executor.
	 */
	private BackgroundTask(final ExecutorService executor, final boolean shutdownWhenDone) {
		this.executor = executor;
		this.shutdownWhenDone = shutdownWhenDone;
	}
	
	/**
	 * Submits the FutureTask for execution.
	 */
	public final Future execute() {
		// The raw FutureTask is wrapped in a Runnable, so the returned Future is the executor's
		// own; cancelling it does not cancel this task, use cancel() here instead.
		try {
			return executor.submit(task::run);
		} catch (RejectedExecutionException ex) {
			// The own executor is only shut down once the task is done.
			if (!shutdownWhenDone) {
				throw ex;
			}
			return task;
		}
	}

	/**
	 * Starts the task; the same as {@link #execute()}.
	 */
	public final Future start() {
		return execute();
	}
	
	/**
	 * Called when the task has finished its execution.
	 * Ensures that {@link #done()} is run on the Swing Thread.
	 */
	final void complete() {
		
		// An executor made by the one-argument constructor serves only this task, so it is shut
		// down once the work ends; a supplied executor is left running.
		if (shutdownWhenDone) {
			executor.shutdown();
		}
		
		// When already on the Swing thread, done() runs at once rather than after the queued
		// events.
		if (EventQueue.isDispatchThread()) {
			done();
			return;
		}
		
		EventQueue.invokeLater(this::done);
	}
	
	@Override
	public final boolean cancel(final boolean mayInterrupt) {
		return this.task.cancel(mayInterrupt);
	}
	
	@Override
	public final boolean isCancelled() {
		return this.task.isCancelled();
	}
	
	@Override
	public final boolean isDone() {
		return this.task.isDone();
	}
	
	@Override
	public final Object get() {
		try {
			return this.task.get();
		} catch (final Throwable t) {
			// Interrupts, timeouts, cancellation and ExecutionException all leave this method
			// unchanged and undeclared.
			throw rethrow(t);
		}
	}
	
	@Override
	public final Object get(final long timeout, final TimeUnit unit) {
		try {
			return this.task.get(timeout, unit);
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * This abstract method needs to implemented by subclasses. This is where the
	 * time consuming operations are intended to take place.
	 */
	protected abstract Object doInBackground();
	
	/**
	 * This method is executed on the Swing Thread.
	 * Intended to processing the results of the work done in {@link #doInBackground()}.
	 */
	protected void done() {
		// do nothing by default
	}
	
	/**
	 * Throws any Throwable, checked ones included, without wrapping; the declared RuntimeException
	 * return only lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}
	
}
