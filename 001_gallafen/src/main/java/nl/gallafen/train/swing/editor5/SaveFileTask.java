/*
 * Background task that downloads the firmware, verifies it and writes it as a hex file only when
 * verification passes.
 */
package nl.gallafen.train.swing.editor5;

import java.io.File;

import nl.gallafen.swing.Worker;
import nl.gallafen.train.control.Firmware;

class SaveFileTask extends Worker {

	final FirmwarePanel owner;

	final Firmware document;

	final File file;

	SaveFileTask(final FirmwarePanel owner, final String key, final Firmware document, final File file) {
		super(key);
		this.owner = owner;
		this.document = document;
		this.file = file;
	}

	/**
	 * Steps run in order download, verify, save; a failed verify returns FALSE and writes no file.
	 */
	protected Boolean save() {
		document.download();
		if (document.verify()) {
			document.saveHexFile(file);
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Clears the owner's busy flag whatever save returned.
	 */
	@Override
	protected void done() {
		owner.setBusy(false);
	}

	@Override
	protected Object doInBackground() {
		return save();
	}
}
