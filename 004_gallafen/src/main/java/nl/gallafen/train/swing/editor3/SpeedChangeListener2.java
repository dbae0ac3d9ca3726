/*
 * Listens to the four dependent speed settings of an ActionMenu. A change to any of them only
 * fires the menu's change event.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpeedChangeListener2 implements ChangeListener {

	final ActionMenu panel;

	SpeedChangeListener2(final ActionMenu panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		panel.fireStateChanged();
	}
}
