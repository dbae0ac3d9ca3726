package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainState;

/**
 * Empty defaults for the events of a running {@link Train}.
 */
public class TrainAdapter {

	public void onStopped(Train train)
	{}

	public void onPaused(Train train)
	{}

	public void onStarted(Train train)
	{}

	/**
	 * The train reached the given row of its timetable at the given time.
	 */
	public void onProgress(Train train, int row, float time, TrainState state)
	{}
}
