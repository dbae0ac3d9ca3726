/*
 * Saves the project repository in the background. On an IOException, saveInBackground passes the
 * message to the view and yields FALSE. When the task is done, the view is told the save failed
 * whenever the result is not TRUE or reading it throws.
 */
package nl.gallafen.train.swing;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import nl.gallafen.swing.Worker;
import nl.gallafen.train.model.project.ProjectRepository;

class SaveWorker extends Worker {
	final ProjectRepository repository;

	final MonitorView owner;

	SaveWorker(final MonitorView owner, final String string, final ProjectRepository repository) {
		super(string);
		this.owner = owner;
		this.repository = repository;
	}

	protected Boolean saveInBackground() {
		try {
			repository.save();
		} catch (final IOException e) {
			owner.showError(e.getLocalizedMessage());
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	@Override
	protected void done() {
		try {
			// Worker.get() throws these undeclared; read through Future, whose get() declares them.
			final Object result = ((Future) this).get();
			// An identity check is enough here because saveInBackground returns only the
			// Boolean.TRUE and Boolean.FALSE constants.
			if (result != Boolean.TRUE) {
				owner.saveFailed();
			}
		} catch (final InterruptedException e1) {
			e1.printStackTrace();
			owner.saveFailed();
		} catch (final ExecutionException e1) {
			e1.printStackTrace();
			owner.saveFailed();
		}
	}

	@Override
	protected Object doInBackground() {
		return saveInBackground();
	}
}
