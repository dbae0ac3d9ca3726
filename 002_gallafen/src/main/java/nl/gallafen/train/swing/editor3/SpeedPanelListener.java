package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.SpeedMeasurement2;
import nl.gallafen.train.swing.listeners.SwingTrackListener;

/**
 * Connects track events from one measurement to the panel: entering starts, updates fill a cell,
 * leaving finishes and a change aborts.
 */
class SpeedPanelListener extends SwingTrackListener {

	final AbstractSpeedPanel panel;

	SpeedPanelListener(AbstractSpeedPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onTrackEntered(SpeedMeasurement2 context) {
		panel.onMeasurementBegin();
	}

	@Override
	public void onTrackUpdated(SpeedMeasurement2 context, int ticks, float distance, Direction2 direction) {
		// Ticks are used as the table row and distance as the value.
		panel.onMeasurementUpdate(ticks, distance, direction);
	}

	@Override
	public void onTrackLeft(SpeedMeasurement2 context) {
		panel.onMeasurementFinished();
	}

	@Override
	public void onTrackChanged(SpeedMeasurement2 context) {
		panel.onMeasurementAborted();
	}

}
