package nl.gallafen.train.events;

import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;

/**
 * No-op TrackListener whose property changes go to onUpdateTrack and whose wired changes, which
 * set a feedback back to the state its wiring gives, go to onReset.
 */
public abstract class FeedbackTrackAdapter implements TrackListener {
	public void onUpdateTrack(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value) {
	}

	public void onReset(FeedbackManager2 manager, RailItem item) {
	}

	@Override
	public void onItemOpened(FeedbackManager2 manager, RailItem item) {
	}

	@Override
	public void onItemClosed(FeedbackManager2 manager, RailItem item) {
	}

	@Override
	public void onItemPropertyChanged(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value) {
		onUpdateTrack(manager, item, property, value);
	}

	@Override
	public void onManagerChanged(FeedbackManager2 manager) {
	}

	@Override
	public void onItemFinished(FeedbackManager2 manager, RailItem item) {
		onReset(manager, item);
	}
}
