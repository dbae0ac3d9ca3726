/*
 * Turns Swing change events and each controller event (added, removed, paused, muted, stopped)
 * into a call to the view's handleStateChange. A stop also queues onConnectionLost on the event
 * thread.
 */
package nl.gallafen.train.swing;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.TrainContext;

class ModelChangeListener implements ChangeListener, nl.gallafen.train.events.ControllerListener {
	final MonitorView view;

	ModelChangeListener(final MonitorView view) {
		this.view = view;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		view.handleStateChange();
	}

	@Override
	public void onAdded(final TrainContext context) {
		view.handleStateChange();
	}

	@Override
	public void onRemoved(final TrainContext context) {
		view.handleStateChange();
	}

	@Override
	public void onPaused(final TrainContext context) {
		view.handleStateChange();
	}

	@Override
	public void onMuted(final TrainContext context) {
		view.handleStateChange();
	}

	@Override
	public void onStopped(final TrainContext context) {
		view.handleStateChange();
		// Because it is queued with invokeLater, the lost-connection handling runs after
		// handleStateChange has already returned.
		SwingUtilities.invokeLater(() -> view.onConnectionLost(context));
	}
}
