/*
 * Loads a project once startup allows it. run waits on the controller's startup latch, then loads
 * while holding the latch's monitor, so it cannot overlap the constructor's startup block.
 */
package nl.gallafen.train.swing;

import java.util.concurrent.CountDownLatch;

import nl.gallafen.app.ProjectFile;

class ProjectLoader implements Runnable {
	final CountDownLatch latch;
	final ProjectFile project;
	final TrainController owner;

	ProjectLoader(TrainController owner, CountDownLatch latch, ProjectFile project) {
		this.owner = owner;
		this.latch = latch;
		this.project = project;
	}

	public void run() {
		try {
			// If this wait is interrupted, the error is shown and the load still goes ahead.
			latch.await();
		} catch (InterruptedException e) {
			owner.showError(e);
		}
		synchronized (latch) {
			try {
				owner.loadProjectFile(project);
			} catch (Exception e) {
				owner.showError(e);
			}
		}
	}
}
