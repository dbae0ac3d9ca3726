/*
 * Extends TrainListener with one onChange callback taking a Train, a Segment and a Change.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Change;
import nl.gallafen.train.model.Segment;
import nl.gallafen.train.model.Train;

public interface TrainSegmentListener extends TrainListener {
	void onChange(Train train, Segment segment, Change change);
}
