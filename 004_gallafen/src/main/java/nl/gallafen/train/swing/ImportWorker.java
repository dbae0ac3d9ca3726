/*
 * Imports a project file off the event thread. doInBackground parses the file through the owner's
 * parseProject. done then opens the import dialog when the result is non-empty, and otherwise
 * warns that the file held nothing to import. parseProject reports its own errors and returns
 * null, so a failed parse also ends in that warning.
 */
package nl.gallafen.train.swing;

import java.io.File;
import java.util.concurrent.ExecutionException;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.BackgroundWorker;
import nl.gallafen.train.model.TrackSets;

class ImportWorker extends BackgroundWorker {
	final File file;
	final TrainController owner;

	ImportWorker(TrainController owner, String name, File file) {
		super(name);
		this.owner = owner;
		this.file = file;
	}

	protected TrackSets loadImport() {
		return owner.parseProject(file);
	}

	@Override
	protected void done() {
		try {
			// get() rethrows anything thrown in the background as an ExecutionException, which is
			// only logged with its cause's message.
			final TrackSets config = (TrackSets) get();
			if (config != null && !config.isEmpty()) {
				owner.getFrame().showImportDialog(config, file);
			} else {
				owner.showWarning(Messages.get("main.message.import.nothing", file.getName()));
			}
		} catch (InterruptedException e) {
			TrainController.LOGGER.config("Importing data interrupted");
		} catch (ExecutionException e) {
			TrainController.LOGGER.warning("Import data error: " + e.getCause().getMessage());
		}
	}

	@Override
	protected Object doInBackground() {
		return this.loadImport();
	}
}
