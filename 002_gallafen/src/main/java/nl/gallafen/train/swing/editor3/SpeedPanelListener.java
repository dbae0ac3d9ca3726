package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.SpeedMeasurement2;
import nl.gallafen.train.swing.listeners.SwingTrackListener;

/**
 * Connects the events of one measurement to the panel: a start, updates that fill a cell,
 * the finish and an abort.
 */
class SpeedPanelListener extends SwingTrackListener {

	final AbstractSpeedPanel panel;

	SpeedPanelListener(AbstractSpeedPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onMeasurementStarted(SpeedMeasurement2 context) {
		panel.onMeasurementBegin();
	}

	@Override
	public void onMeasurementUpdated(SpeedMeasurement2 context, int ticks, float distance, Direction2 direction) {
		// Ticks are used as the table row and distance as the value.
		panel.onMeasurementUpdate(ticks, distance, direction);
	}

	@Override
	public void onMeasurementFinished(SpeedMeasurement2 context) {
		panel.onMeasurementFinished();
	}

	@Override
	public void onMeasurementAborted(SpeedMeasurement2 context) {
		panel.onMeasurementAborted();
	}

}
