package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;

import nl.gallafen.util.event.ChangeObserver;

/**
 * Follows the edits of the measurement table: the apply button is offered once it holds values.
 */
class ResizeListener2 implements ChangeObserver {
	final SpeedMeasurementPanel panel;

	ResizeListener2(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e) {
		panel.updateApplyButton();
	}
}
