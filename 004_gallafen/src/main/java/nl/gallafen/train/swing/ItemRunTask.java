/*
 * Runnable that makes the controller apply the state of the stored project file when run.
 */
package nl.gallafen.train.swing;

import nl.gallafen.app.ProjectFile;

class ItemRunTask implements Runnable {

	final ProjectFile task;

	final TrainController owner;

	ItemRunTask(TrainController owner, ProjectFile task) {
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		owner.applyState(task);
	}
}
