package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalListener;
import nl.gallafen.train.model.SpeedMeasurement;
import nl.gallafen.train.model.TrainDirection;

/**
 * Passes the events of a running speed measurement to the panel, on the event thread: a finished
 * step is recorded and the next queued step is measured.
 */
class TrainListenerAdapter implements SignalListener {
	final SpeedMeasurementPanel panel;

	TrainListenerAdapter(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}

	public void onMeasurementStarted(SpeedMeasurement measurement) {
		SwingUtilities.invokeLater(() -> panel.pauseMeasurement());
	}

	public void onMeasurementFinished(SpeedMeasurement measurement, final int index, final float speed,
			final TrainDirection direction) {
		SwingUtilities.invokeLater(() -> {
			panel.recordMeasurement(index, speed, direction);
			panel.continueMeasurement();
		});
	}

	public void onMeasurementStopped(SpeedMeasurement measurement) {
		SwingUtilities.invokeLater(() -> panel.cancelMeasurement());
	}

	public void onMeasurementAborted(SpeedMeasurement measurement) {
		SwingUtilities.invokeLater(() -> panel.cancelMeasurement());
	}
}
