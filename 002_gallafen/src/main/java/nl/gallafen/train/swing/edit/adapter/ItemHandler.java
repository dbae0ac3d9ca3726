package nl.gallafen.train.swing.edit.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.edit.selector.FeedbackTarget;

/**
 * Keeps the feedbacks a route editor offers in step with the feedbacks of the layout.
 */
public final class ItemHandler implements TrackListener {

	private final FeedbackTarget target;
	/** The feedbacks of the layout, or null while detached. */
	private FeedbackManager2 feedbacks;

	public ItemHandler(final FeedbackTarget target) {
		this.target = target;
	}

	/**
	 * Offers the given feedbacks.
	 * @param feedbacks the feedbacks of the layout, or null to offer none
	 */
	public void setFeedbacks(final FeedbackManager2 feedbacks) {
		this.feedbacks = feedbacks;
		fill();
	}

	private void fill() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::fill);
			return;
		}
		if (feedbacks == null)
			target.clear();
		else
			target.setItems(feedbacks.toList());
	}

	@Override
	public void onItemOpened(final FeedbackManager2 manager, final RailItem item) {
		fill();
	}

	@Override
	public void onItemClosed(final FeedbackManager2 manager, final RailItem item) {
		fill();
	}

	@Override
	public void onItemPropertyChanged(final FeedbackManager2 manager, final RailItem item, final FeedbackProperty property,
			final Object value) {
		fill();
	}

	@Override
	public void onManagerChanged(final FeedbackManager2 manager) {
		fill();
	}

	@Override
	public void onItemFinished(final FeedbackManager2 manager, final RailItem item) {
		fill();
	}
}
