/*
 * Carries speed measurement callbacks to four public abstract handlers, each run inline on the
 * Swing event dispatch thread or queued with invokeLater. Arrive maps to onMeasurementStarted,
 * platform to onMeasurementUpdated, depart to onMeasurementFinished, and wait to
 * onMeasurementAborted.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.SpeedMeasurement2;

/**
 * Adapter that forwards StationListener2 callbacks to the Swing Event Dispatch
 * Thread.
 *
 * Subclasses implement the on* methods to update UI components. All callbacks
 * are scheduled on the EDT so Swing components can be manipulated safely.
 */
public abstract class SwingTrackListener implements StationListener2 {

	@Override
	public void onStationArrive(SpeedMeasurement2 measurement) {
		if (SwingUtilities.isEventDispatchThread())
			onMeasurementStarted(measurement);
		else
			SwingUtilities.invokeLater(() -> onMeasurementStarted(measurement));
	}

	@Override
	public void onStationPlatform(SpeedMeasurement2 measurement, int state, float distance,
			Direction2 orientation) {
		// State, distance and orientation are passed on unchanged. Because state and distance are
		// primitives captured by the lambda, a queued handler sees the values of this report even
		// if later reports follow.
		if (SwingUtilities.isEventDispatchThread())
			onMeasurementUpdated(measurement, state, distance, orientation);
		else
			SwingUtilities.invokeLater(() -> onMeasurementUpdated(measurement, state, distance, orientation));
	}

	@Override
	public void onStationDepart(SpeedMeasurement2 measurement) {
		if (SwingUtilities.isEventDispatchThread())
			onMeasurementFinished(measurement);
		else
			SwingUtilities.invokeLater(() -> onMeasurementFinished(measurement));
	}

	@Override
	public void onStationWait(SpeedMeasurement2 measurement) {
		if (SwingUtilities.isEventDispatchThread())
			onMeasurementAborted(measurement);
		else
			SwingUtilities.invokeLater(() -> onMeasurementAborted(measurement));
	}

	/**
	 * The handlers are public, so other code can call them directly and skip the EDT check done by
	 * the callbacks above.
	 */
	public abstract void onMeasurementStarted(SpeedMeasurement2 measurement);

	public abstract void onMeasurementUpdated(SpeedMeasurement2 measurement, int state, float distance,
			Direction2 orientation);

	public abstract void onMeasurementFinished(SpeedMeasurement2 measurement);

	public abstract void onMeasurementAborted(SpeedMeasurement2 measurement);

}
