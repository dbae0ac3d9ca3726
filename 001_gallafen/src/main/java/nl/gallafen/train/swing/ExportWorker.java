/*
 * Wraps one call to the owner's writeExport for a given file as a Worker task that returns no
 * value.
 */
package nl.gallafen.train.swing;

import java.io.File;

import nl.gallafen.swing.Worker;

/**
 * Export writer worker.
 */
class ExportWorker extends Worker {
	final MainFrame owner;
	final File file;

	ExportWorker(MainFrame owner, String name, File file) {
		super(name);
		this.owner = owner;
		this.file = file;
	}

	@Override
	protected Object doInBackground() {
		owner.writeExport(file);
		return null;
	}
}
