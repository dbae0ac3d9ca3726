/*
 * Runs LinkApplier.apply in the background with the url, the manual's file, the progress listener
 * and the replace flag, then reacts once it has finished. When it is done, it re-enables the menu
 * item and schedules the progress window to close. If the task succeeded it calls the manual's
 * isInstalled; if the task threw, it passes the url to the view's error display.
 */
package nl.gallafen.train.swing;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JMenuItem;

import nl.gallafen.links.LinkApplier;
import nl.gallafen.swing.UserManual;
import nl.gallafen.swing.Worker;
import nl.gallafen.swing.dialog.ProgressWindow;
import nl.gallafen.util.ProgressListener;

class ApplyWorker extends Worker {
	final String url;
	final UserManual manual;
	final ProgressListener progressListener;
	final boolean replaceExisting;

	final JMenuItem item;
	final ProgressWindow progress;
	final MonitorView errorHandler;

	ApplyWorker(final MonitorView errorHandler, final String url, final UserManual manual,
			final ProgressListener progressListener, final boolean replaceExisting, final JMenuItem item,
			final ProgressWindow progress) {
		super();
		this.errorHandler = errorHandler;
		this.url = url;
		this.manual = manual;
		this.progressListener = progressListener;
		this.replaceExisting = replaceExisting;
		this.item = item;
		this.progress = progress;
	}

	protected Boolean applyInBackground() {
		LinkApplier.apply(url, manual.getFile(), progressListener, replaceExisting);
		return Boolean.TRUE;
	}

	@Override
	protected void done() {
		// Runs first and with no condition, so the menu item is enabled again whether the
		// background task succeeded or threw.
		item.setEnabled(true);
		progress.closeAfter(500);
		try {
			// The result is always TRUE, so the branch is taken whenever the task completes
			// without an exception.
			// Worker.get() throws these undeclared; read through Future, whose get() declares them.
			if ((Boolean) ((Future) this).get()) {
				manual.isInstalled();
			}
		} catch (InterruptedException e1) {
		} catch (ExecutionException e1) {
			errorHandler.showError(url);
		}
	}

	@Override
	protected Object doInBackground() {
		return applyInBackground();
	}
}
