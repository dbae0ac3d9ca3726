/*
 * Model change listener that makes the speedometer dial recompute its scale and arcs and repaint.
 */
package nl.gallafen.train.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DialRepaintListener implements ChangeListener {

	final SpeedometerPanel dial;

	DialRepaintListener(SpeedometerPanel dial) {
		this.dial = dial;
	}

	public void stateChanged(ChangeEvent e) {
		dial.refresh();
	}
}
