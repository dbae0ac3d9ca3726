package nl.gallafen.swing;

import java.awt.EventQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Schedulers;

/**
 * A task base class which runs on an executor.
 *
 * @see javax.swing.SwingWorker
 */
public abstract class BackgroundTask implements Future {
	
	/**
	 * The wrapping task calls finish() once it completes, whether it ended normally, was cancelled
	 * or threw.
	 */
	private final FutureTask futureTask = new WorkerFutureTask(this, this::doInBackground);
	
	private final ExecutorService executor;
	
	private final boolean shutdownOnDone;
	
	/**
	 * Constructor.
	 * <p>
	 * Uses a single thread pool.
	 */
	public BackgroundTask() {
		this("SwingWorker"); //$NON-NLS-1$
	}
	
	/**
	 * Constructor.<p>
	 * Uses a single thread pool.
	 * @param name a name thread pool/threads
	 */
	public BackgroundTask(String name) {
		// This pool belongs to the task, so it is shut down in finish() once the task is done.
		this(Schedulers.singleThread(name, Priority.NORM), true);
	}
	
	/**
	 * Constructor.
	 * @param executor an executor to run this task
	 */
	public BackgroundTask(final ExecutorService executor) {
		// A shared executor is left running; the caller owns its lifecycle.
		this(executor, false);
	}
	
	private BackgroundTask(final ExecutorService executor, boolean shutdownOnDone) {
		this.executor = executor;
		this.shutdownOnDone = shutdownOnDone;
	}
	
	/**
	 * Execute the task.
	 * @return the future; never {@code null}
	 */
	final public Future execute() {
		// The FutureTask is submitted instead of this object, so cancel, isDone and get act on the
		// real work. Submitting twice has no effect, because a FutureTask runs only once.
		try {
			return executor.submit(futureTask::run);
		} catch (RejectedExecutionException e) {
			// The own executor is only shut down once the task is done.
			if (!shutdownOnDone) {
				throw e;
			}
			return futureTask;
		}
	}
	
	/**
	 * Called when the work is done (ok, cancelled, interrupted).
	 * @see javax.swing.SwingWorker#done()
	 */
	protected void done() {
		//to be redefined
	}
	
	final void finish() {
		if (shutdownOnDone) {
			executor.shutdown();
		}
		// done() always runs on the event dispatch thread; it runs straight away when already
		// there.
		if (EventQueue.isDispatchThread()) {
			done();
		} else {
			EventQueue.invokeLater(this::done);
		}
	}
	
	@Override
	final public boolean cancel(final boolean mayInterruptIfRunning) {
		return futureTask.cancel(mayInterruptIfRunning);
	}
	
	@Override
	final public boolean isCancelled() {
		return futureTask.isCancelled();
	}
	
	@Override
	final public boolean isDone() {
		return futureTask.isDone();
	}
	
	@Override
	final public Object get() {
		try {
			return futureTask.get();
		} catch (final Throwable e) {
			// Checked exceptions such as ExecutionException or InterruptedException are rethrown
			// as they are, not wrapped.
			throw throwUnchecked(e);
		}
	}
	
	@Override
	final public Object get(final long timeout, final TimeUnit unit) {
		try {
			return futureTask.get(timeout, unit);
		} catch (final Throwable e) {
			throw throwUnchecked(e);
		}
	}
	
	/**
	 * This is the method that subclasses are intended to override.
	 * <p>
	 * Runs as a long-running task on the executor.
	 * 
	 * @return object, can be {@code null}
	 * @see javax.swing.SwingWorker#doInBackground()
	 */
	abstract protected Object doInBackground();
	
	/*
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(final Throwable thrown) throws T {
		// Because generic casts are erased, this cast does nothing at run time; the throwable is
		// thrown as it is and the compiler does not ask for it to be declared.
		throw (T)thrown;
	}
}
