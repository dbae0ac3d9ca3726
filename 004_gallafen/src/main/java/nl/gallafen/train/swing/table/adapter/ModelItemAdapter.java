package nl.gallafen.train.swing.table.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.table.model.FeedbackPanelModel;

/**
 * Keeps a feedback table up to date with the feedbacks of a layout; the table is only touched on
 * the event dispatch thread.
 */
public class ModelItemAdapter implements RouteEventListener {

	private final FeedbackPanelModel model;

	public ModelItemAdapter(FeedbackPanelModel model) {
		this.model = model;
	}

	@Override
	public void onRouteSet(final LayoutModel feedbacks, final Sensor feedback) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.addItem(feedback);
		} else {
			SwingUtilities.invokeLater(() -> model.addItem(feedback));
		}
	}

	@Override
	public void onRouteCleared(final LayoutModel feedbacks, final Sensor feedback) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.removeItem(feedback);
		} else {
			SwingUtilities.invokeLater(() -> model.removeItem(feedback));
		}
	}

	@Override
	public void onRouteCreated(final LayoutModel feedbacks) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.setItems(feedbacks.getAll());
		} else {
			final ImmutableList all = feedbacks.getAll();
			SwingUtilities.invokeLater(() -> model.setItems(all));
		}
	}

	/**
	 * The new value is not passed on; the table reads it from the feedback.
	 */
	@Override
	public void onRouteUpdated(final LayoutModel feedbacks, final Sensor feedback, PropertyKey key, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			model.refreshItem(feedback);
		} else {
			SwingUtilities.invokeLater(() -> model.refreshItem(feedback));
		}
	}

	/**
	 * A change of the module controls leaves the feedbacks as they are.
	 */
	@Override
	public void onRouteRemoved(LayoutModel feedbacks) {
	}
}
