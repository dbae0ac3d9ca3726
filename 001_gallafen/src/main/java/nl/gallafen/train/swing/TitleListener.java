/*
 * Turns aspect and name changes into a title rebuild, which refreshAsync moves onto the Swing
 * event thread when needed.
 */
package nl.gallafen.train.swing;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalAdapter;

class TitleListener extends SignalAdapter {

	final TitleUpdater owner;

	TitleListener(TitleUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onAspectChanged(FileDevice track, FileLocation s) {
		owner.refreshAsync();
	}

	@Override
	public void onNameChanged(FileDevice track, String name) {
		owner.refreshAsync();
	}

}
