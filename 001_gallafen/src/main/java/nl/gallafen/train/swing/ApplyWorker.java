package nl.gallafen.train.swing;

import java.util.concurrent.ExecutionException;

import javax.swing.JMenuItem;

import nl.gallafen.links.LinkApplier;
import nl.gallafen.swing.ManualFile;
import nl.gallafen.swing.Worker;
import nl.gallafen.swing.dialog.ProgressWindow;
import nl.gallafen.util.ProgressListener;

/**
 * Applies links in the background, then re-enables the menu item and closes the progress window.
 */
class ApplyWorker extends Worker {
	final String key;
	final ManualFile options;
	final ProgressListener settings;
	final boolean replaceExisting;

	final JMenuItem item;
	final ProgressWindow progress;
	final MonitorView errorHandler;

	ApplyWorker(final MonitorView errorHandler, final String key, final ManualFile options,
			final ProgressListener settings, final boolean replaceExisting, final JMenuItem item,
			final ProgressWindow progress) {
		super();
		this.errorHandler = errorHandler;
		this.key = key;
		this.options = options;
		this.settings = settings;
		this.replaceExisting = replaceExisting;
		this.item = item;
		this.progress = progress;
	}

	protected Boolean applyInBackground() {
		LinkApplier.apply(key, options.getManualFile(), settings, replaceExisting);
		return Boolean.TRUE;
	}

	@Override
	protected void finished() {
		item.setEnabled(true);
		// The progress window closes after a 500 ms delay rather than at once.
		progress.closeAfter(500);
		try {
			// The result is always TRUE, so the branch is taken whenever the task completes
			// without an exception.
			if ((Boolean) get()) {
				options.isManualPresent();
			}
		} catch (InterruptedException e1) {
		} catch (ExecutionException e1) {
			errorHandler.showError(key);
		}
	}

	@Override
	protected Object compute() {
		return applyInBackground();
	}
}
