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

	/**
	 * Each callback runs inline on the EDT or is queued, and all arguments, including the
	 * primitives, are captured at call time.
	 */
	@Override
	public void onStationArrive(SpeedMeasurement2 measurement) {
		if (SwingUtilities.isEventDispatchThread())
			onTrackEntered(measurement);
		else
			SwingUtilities.invokeLater(() -> onTrackEntered(measurement));
	}

	/**
	 * state, distance and orientation are the values at notification time, not re-read when the
	 * queued task runs.
	 */
	@Override
	public void onStationPlatform(SpeedMeasurement2 measurement, int state, float distance,
			Direction2 orientation) {
		if (SwingUtilities.isEventDispatchThread())
			onTrackUpdated(measurement, state, distance, orientation);
		else
			SwingUtilities.invokeLater(() -> onTrackUpdated(measurement, state, distance, orientation));
	}

	@Override
	public void onStationDepart(SpeedMeasurement2 measurement) {
		if (SwingUtilities.isEventDispatchThread())
			onTrackLeft(measurement);
		else
			SwingUtilities.invokeLater(() -> onTrackLeft(measurement));
	}

	@Override
	public void onStationWait(SpeedMeasurement2 measurement) {
		if (SwingUtilities.isEventDispatchThread())
			onTrackChanged(measurement);
		else
			SwingUtilities.invokeLater(() -> onTrackChanged(measurement));
	}

	/**
	 * Called on the EDT; keep these short and non-blocking.
	 */
	public abstract void onTrackEntered(SpeedMeasurement2 measurement);

	public abstract void onTrackUpdated(SpeedMeasurement2 measurement, int state, float distance,
			Direction2 orientation);

	public abstract void onTrackLeft(SpeedMeasurement2 measurement);

	public abstract void onTrackChanged(SpeedMeasurement2 measurement);

}
