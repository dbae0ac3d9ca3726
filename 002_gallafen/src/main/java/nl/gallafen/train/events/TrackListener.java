package nl.gallafen.train.events;

import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.listener2.Listener;

/**
 * Callbacks of a feedback manager: one of its items opened, closed, changed a property or
 * finished, or the manager itself changed.
 */
public interface TrackListener extends Listener {
	void onItemOpened(FeedbackManager2 manager, RailItem item);

	void onItemClosed(FeedbackManager2 manager, RailItem item);

	void onItemPropertyChanged(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value);

	void onManagerChanged(FeedbackManager2 manager);

	void onItemFinished(FeedbackManager2 manager, RailItem item);
}
