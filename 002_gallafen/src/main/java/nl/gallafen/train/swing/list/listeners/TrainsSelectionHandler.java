package nl.gallafen.train.swing.list.listeners;

import java.util.Collection;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.list.models.TrainsStatus;

/**
 * Listens to the feedbacks of the layout on behalf of the feedbacks list of an editor.
 */
public class TrainsSelectionHandler extends ListAdapter implements TrackListener {

	private final TrainsStatus feedbacks;

	public TrainsSelectionHandler(TrainsStatus model) {
		super(model);
		this.feedbacks = model;
	}

	@Override
	public void onItemOpened(FeedbackManager2 manager, RailItem item) {
		feedbacks.setItems(manager.getFeedbacks());
	}

	@Override
	public void onItemClosed(FeedbackManager2 manager, RailItem item) {
		feedbacks.setItems(manager.getFeedbacks());
	}

	@Override
	public void onItemPropertyChanged(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value) {
	}

	@Override
	public void onManagerChanged(FeedbackManager2 manager) {
		feedbacks.setItems(manager.getFeedbacks());
	}

	@Override
	public void onItemFinished(FeedbackManager2 manager, RailItem item) {
	}
}
