package nl.gallafen.train.events;

import nl.gallafen.train.control4.FeedbackGrid;

/**
 * Callbacks of a feedback grid: the items of one index changed, or its state, current or tags
 * (and a reset) changed.
 */
public interface GridListener {
	void onIndexEvent(Object source, int index);

	void onGroupUpdated(FeedbackGrid grid, int index);

	void onGroupMoved(FeedbackGrid grid, int index);

	void onGroupReset(FeedbackGrid grid, int index);
}
