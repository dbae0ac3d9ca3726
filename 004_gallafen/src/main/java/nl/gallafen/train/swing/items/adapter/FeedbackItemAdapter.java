package nl.gallafen.train.swing.items.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.items.model.FeedbackModel;

/**
 * Keeps a feedback list up to date with the feedbacks of a layout; the list is only touched on
 * the event dispatch thread.
 */
public class FeedbackItemAdapter implements RouteEventListener {

	private final FeedbackModel model;

	public FeedbackItemAdapter(FeedbackModel model) {
		this.model = model;
	}

	@Override
	public void onRouteSet(final LayoutModel feedbacks, final Sensor feedback) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.elementAdded(feedback);
		} else {
			SwingUtilities.invokeLater(() -> model.elementAdded(feedback));
		}
	}

	@Override
	public void onRouteCleared(final LayoutModel feedbacks, final Sensor feedback) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.elementRemoved(feedback);
		} else {
			SwingUtilities.invokeLater(() -> model.elementRemoved(feedback));
		}
	}

	@Override
	public void onRouteCreated(final LayoutModel feedbacks) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.reload(feedbacks.getAll());
		} else {
			final ImmutableList all = feedbacks.getAll();
			SwingUtilities.invokeLater(() -> model.reload(all));
		}
	}

	/**
	 * The new value is not passed on; the list reads it from the feedback.
	 */
	@Override
	public void onRouteUpdated(final LayoutModel feedbacks, final Sensor feedback, PropertyKey key, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.elementChanged(feedback);
		} else {
			SwingUtilities.invokeLater(() -> model.elementChanged(feedback));
		}
	}

	/**
	 * A change of the module controls leaves the feedbacks as they are.
	 */
	@Override
	public void onRouteRemoved(LayoutModel feedbacks) {
	}
}
