package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply button: stores the measured speeds in the locomotive.
 */
class CancelAction implements ActionListener {
	final SpeedMeasurementPanel panel;

	CancelAction(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.applyMeasurements();
	}
}
