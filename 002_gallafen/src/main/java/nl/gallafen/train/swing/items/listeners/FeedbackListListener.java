package nl.gallafen.train.swing.items.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.items.models.FeedbackListModel;

/**
 * Keeps a list of feedbacks in step with the feedback manager it listens to: the list is filled
 * again when a feedback opens, closes or finishes or the manager changes, and its rows are shown
 * again when a property of a feedback changes. The list is only changed on the Swing event thread.
 */
public final class FeedbackListListener implements TrackListener {

	private final FeedbackListModel model;

	public FeedbackListListener(final FeedbackListModel model) {
		this.model = model;
	}

	private void fill(final FeedbackManager2 manager) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> fill(manager));
			return;
		}
		model.setItems(manager.toList());
	}

	@Override
	public void onItemOpened(final FeedbackManager2 manager, final RailItem item) {
		fill(manager);
	}

	@Override
	public void onItemClosed(final FeedbackManager2 manager, final RailItem item) {
		fill(manager);
	}

	@Override
	public void onItemPropertyChanged(final FeedbackManager2 manager, final RailItem item, final FeedbackProperty property,
			final Object value) {
		SwingUtilities.invokeLater(model::refreshAll);
	}

	@Override
	public void onManagerChanged(final FeedbackManager2 manager) {
		fill(manager);
	}

	@Override
	public void onItemFinished(final FeedbackManager2 manager, final RailItem item) {
		fill(manager);
	}
}
