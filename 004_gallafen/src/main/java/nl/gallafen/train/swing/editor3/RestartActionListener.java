/*
 * Handler for the panel's direction button; it reverses the selected locomotive and does nothing
 * when none is selected.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartActionListener implements ActionListener {
	final SpeedMeasurementPanel panel;
	
	RestartActionListener(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.restartTrain();
	}
}
