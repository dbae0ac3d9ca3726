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
	
	/**
	 * Constructor.
	 *
	 * @param target the owning task
	 * @param callable a callable
	 */
	WorkerFutureTask(final BackgroundTask target, final Callable callable) {
		super(callable);
		
		owner = target;
	}
	
	@Override
	protected void done() {
		// FutureTask calls this once, when the task reaches any final state, cancellation
		// included.
		owner.finish();
	}
	
}
