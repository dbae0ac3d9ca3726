/*
 * Previous button handler: moves the selection up one row and measures it, but only from row 2 or
 * lower, so row 0 is never reached.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousActionListener implements ActionListener {
	final SpeedMeasurementPanel panel;
	
	PreviousActionListener(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.previousMeasurementPoint();
	}
}
