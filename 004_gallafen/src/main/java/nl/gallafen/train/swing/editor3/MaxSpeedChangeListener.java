/*
 * Runs when the maximum speed changes. It recomputes the dependent speeds before firing, so
 * listeners see the updated values.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MaxSpeedChangeListener implements ChangeListener {

	final ActionMenu panel;

	MaxSpeedChangeListener(final ActionMenu panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		panel.updateSpeeds();
		panel.fireStateChanged();
	}
}
