package nl.gallafen.train.events;

import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

/**
 * Callbacks of a feedback item: its raw and filtered state, wiring, info and current; generic
 * property and removal callbacks come from ChangeListener2.
 */
public interface FeedbackItemListener extends ChangeListener2 {
	void onRawStateChanged(RailItem item, TimedState state);

	void onFilteredStateChanged(RailItem item, TimedState state);

	void onWiredChanged(RailItem item);

	/**
	 * Receives the previous info; the new one is read from the item.
	 */
	void onInfoChanged(RailItem item, FeedbackList previous);

	/**
	 * Receives the previous current; the new one is read from the item.
	 */
	void onCurrentChanged(RailItem item, CurrentInfo previous);
}
