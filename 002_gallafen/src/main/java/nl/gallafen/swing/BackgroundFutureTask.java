package nl.gallafen.swing;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The future inside a {@link BackgroundTask}: it runs the work and, once the work has ended in
 * any way (done, failed or cancelled), lets the task finish on the Swing thread.
 */
final class BackgroundFutureTask extends FutureTask {
	
	private final BackgroundTask owner;
	
	BackgroundFutureTask(final BackgroundTask owner, final Callable work) {
		super(work);
		this.owner = owner;
	}
	
	@Override
	protected void done() {
		owner.complete();
	}
}
