package nl.gallafen.swing;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A future task which notifies its owner when done.
 *
 */
class WorkerFutureTask extends FutureTask {
	
	/** @see javax.swing.SwingWorker#done() */
	final BackgroundTask owner;

	/** The owning worker, when a {@link BackgroundWorker} rather than a task owns this one. */
	final BackgroundWorker worker;
	
	/**
	 * Constructor.
	 *
	 * @param target the owning task
	 * @param callable a callable
	 */
	WorkerFutureTask(final BackgroundTask target, final Callable callable) {
		super(callable);
		
		owner = target;
		worker = null;
	}

	/**
	 * Constructor for a task owned by a worker.
	 *
	 * @param worker the owning worker
	 */
	WorkerFutureTask(final BackgroundWorker worker, final Callable callable) {
		super(callable);

		owner = null;
		this.worker = worker;
	}
	
	@Override
	protected void done() {
		// FutureTask calls this once, when the task reaches any final state, cancellation
		// included.
		if (owner != null) {
			owner.complete();
		} else {
			worker.finish();
		}
	}
	
}
