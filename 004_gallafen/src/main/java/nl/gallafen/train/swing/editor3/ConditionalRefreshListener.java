package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the newly chosen locomotive, unless the panel sets the choice itself.
 */
class ConditionalRefreshListener implements ChangeListener {
	final SpeedMeasurementPanel panel;

	ConditionalRefreshListener(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e) {
		if (panel.isActive()) {
			panel.updateSelection();
		}
	}
}
