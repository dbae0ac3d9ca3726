package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.util.ResourceItem;

/**
 * No-op FeedbackItemListener; removal of the item is routed to the onSignal callbacks.
 */
public class SignalAdapter implements FeedbackItemListener {
	public void onRawStateChanged(RailItem item, TimedState state) {
	}

	public void onFilteredStateChanged(RailItem item, TimedState state) {
	}

	public void onWiredChanged(RailItem item) {
	}

	public void onInfoChanged(RailItem item, FeedbackList previous) {
	}

	public void onCurrentChanged(RailItem item, CurrentInfo previous) {
	}

	public void valueChanged(Configurable source, StateFlags key, Object value) {
	}

	/**
	 * The item was removed.
	 */
	public void onSignal(RailItem item) {
	}

	/**
	 * Generic removal; only a rail item reaches onSignal(RailItem).
	 */
	public void onSignal(ResourceItem item) {
		if (item instanceof RailItem) {
			onSignal((RailItem) item);
		}
	}

	@Override
	public void disposed(Configurable source) {
		onSignal((ResourceItem) source);
	}
}
