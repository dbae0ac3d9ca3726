/*
 * Change listener that calls refreshTrackScale on its owner whenever the track scale selector
 * changes.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScaleChangeListener implements ChangeListener {

	final TrackSettingsPanel owner;
	ScaleChangeListener(TrackSettingsPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		this.owner.refreshTrackScale();
	}

}
