package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener used to respond to changes in the second locomotive selector.
 */
class RouteSelectionListener implements ChangeListener {

	final LocomotiveEditor owner;

	RouteSelectionListener(LocomotiveEditor editor) {
		owner = editor;
	}

	public void stateChanged(ChangeEvent event) {
		// Follows the same active check as the header selector, so either selector can pick the
		// edited locomotive.
		if (owner.isActive()) {
			owner.setLocomotive(owner.getRouteSelection());
		}
	}
}
