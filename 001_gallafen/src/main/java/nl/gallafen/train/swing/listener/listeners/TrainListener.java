package nl.gallafen.train.swing.listener.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.listener.LocationHandler;

/**
 * Passes the changes of the layout's feedbacks, the commands the trains offer a lane, on to a
 * handler on the event dispatch thread: a feedback added, removed or changed, and the whole list
 * when the feedback list changed.
 */
public class TrainListener implements TrackListener {

	private final LocationHandler handler;

	public TrainListener(final LocationHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onItemOpened(final FeedbackManager2 manager, final RailItem item) {
		onEdt(() -> handler.onAdded(item));
	}

	@Override
	public void onItemClosed(final FeedbackManager2 manager, final RailItem item) {
		onEdt(() -> handler.onRemoved(item));
	}

	@Override
	public void onItemPropertyChanged(final FeedbackManager2 manager, final RailItem item, final FeedbackProperty property,
			final Object value) {
		onEdt(() -> handler.onChanged(item));
	}

	@Override
	public void onManagerChanged(final FeedbackManager2 manager) {
		onEdt(() -> handler.onStarted(manager.toList()));
	}

	@Override
	public void onItemFinished(final FeedbackManager2 manager, final RailItem item) {
		onEdt(() -> handler.onChanged(item));
	}

	private static void onEdt(final Runnable event) {
		if (SwingUtilities.isEventDispatchThread()) {
			event.run();
		} else {
			SwingUtilities.invokeLater(event);
		}
	}
}
