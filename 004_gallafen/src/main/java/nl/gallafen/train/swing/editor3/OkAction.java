package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clear button: empties the measurement table.
 */
class OkAction implements ActionListener {
	final SpeedMeasurementPanel panel;

	OkAction(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.clearTable();
	}
}
