package nl.gallafen.train.swing.editor5;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.Worker;

class PreviewWorker extends Worker {

	final FileLocation item;
	final Object argument;
	final AsyncPreviewPanel owner;

	PreviewWorker(AsyncPreviewPanel owner, String name, FileLocation item, Object argument) {
		super(name);
		this.owner = owner;
		this.item = item;
		this.argument = argument;
	}

	@Override
	protected Object doInBackground() {
		// Runs off the event thread, and a null result means there is nothing to show.
		return this.owner.buildPreview(this.item, this.argument);
	}
	
	@Override
	protected void done() {
		// A cancelled task has already been replaced in pendingTask, so clearing pendingTask here
		// would drop the reference to its successor.
		if (isCancelled()) {
			// no longer interested in this preview
			return;
		}
		// task is no longer in progress
		this.owner.clearPendingTask();
		// check whether another task was activated
		if (this.item != this.owner.getPath()) {
			// no longer interested in this preview
			return;
		}
		try {
			Object result = ((Future) this).get();
			if (result != null) {
				// show the latest preview
				this.owner.applyPreview(result);
			}
			else {
				// the task did not produce results
				this.owner.clearPreview();
			}
		}
		catch (InterruptedException | ExecutionException e) {
			// On failure the stale preview is removed rather than left on screen as if it were
			// current.
			e.printStackTrace();
			// bail out
			this.owner.clearPreview();
		}
	}
}
