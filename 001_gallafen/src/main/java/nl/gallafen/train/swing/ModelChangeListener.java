package nl.gallafen.train.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards every change event to the view's state handler.
 */
class ModelChangeListener implements ChangeListener {
	final MonitorView model;

	ModelChangeListener(final MonitorView model) {
		this.model = model;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		model.handleStateChange();
	}
}
