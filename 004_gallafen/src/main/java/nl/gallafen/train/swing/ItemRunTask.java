package nl.gallafen.train.swing;

import nl.gallafen.update.FileEntry;

/**
 * Defers applying the given file entry to the controller's state.
 */
class ItemRunTask implements Runnable {

	final FileEntry task;

	final TrainController owner;

	ItemRunTask(TrainController owner, FileEntry task) {
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		owner.applyState(task);
	}
}
