/*
 * Next button handler: selects the row below and measures it, or first re-measures the current row
 * reversed when that speed is zero.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextActionListener implements ActionListener {
	final SpeedMeasurementPanel panel;
	
	NextActionListener(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.nextMeasurementPoint();
	}
}
