package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Start button: starts measuring the selected speed steps.
 */
class ResetAction implements ActionListener {
	final SpeedMeasurementPanel panel;

	ResetAction(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.startMeasurement();
	}
}
