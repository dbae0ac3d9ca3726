package nl.gallafen.train.events;

import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;

/**
 * Keeps the table of the lanes of a lane list in step with the list.
 */
public interface ConnectorListener extends TableEventListener {

	/**
	 * A lane was added to the list.
	 */
	void laneAdded(LaneVisitor lanes, Turnout lane);

	/**
	 * A lane was removed from the list.
	 */
	void laneRemoved(LaneVisitor lanes, Turnout lane);

	/**
	 * The list changed as a whole: it was cleared, filled or sorted.
	 */
	void lanesChanged(LaneVisitor lanes);
}
