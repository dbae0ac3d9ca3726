/*
 * Reads one import file through the owner's service in doInBackground, then in done passes the
 * data to the owner's handleImport. handleImport reports a null or empty result to the user as
 * nothing imported.
 */
package nl.gallafen.train.swing;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import nl.gallafen.swing.Worker;
import nl.gallafen.train.model.ImportData;

/**
 * Import reader worker.
 */
class ImportFileWorker extends Worker {

	final MainFrame owner;
	final File file;

	ImportFileWorker(MainFrame owner, String name, File file) {
		super(name);
		this.owner = owner;
		this.file = file;
	}

	protected ImportData loadData() {
		return owner.getService().importFile(file);
	}

	@Override
	protected void done() {
		try {
			@SuppressWarnings("rawtypes")
			// Worker.get() throws these undeclared; read through Future, whose get() declares them.
			final ImportData importData = (ImportData) ((Future) this).get();
			owner.handleImport(importData, file);
		} catch (InterruptedException e) {
			// An interrupted or failed read is only logged. handleImport is skipped, so the user
			// sees no message.
			MainFrame.log.config("Importing data interrupted");
		} catch (ExecutionException e) {
			MainFrame.log.warning("Import data error: " + e.getCause().getMessage());
		}
	}

	@Override
	protected Object doInBackground() {
		return loadData();
	}
}
