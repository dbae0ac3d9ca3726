package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stop button: stops the running measurement.
 */
class ApplyAction3 implements ActionListener {
	final SpeedMeasurementPanel panel;

	ApplyAction3(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.stopMeasurement();
	}
}
