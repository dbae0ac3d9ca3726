package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Checks the measurement settings again when a feedback or the direction changes.
 */
class RefreshListener3 implements ChangeListener {
	final SpeedMeasurementPanel panel;

	RefreshListener3(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e) {
		panel.updateValidity();
	}
}
